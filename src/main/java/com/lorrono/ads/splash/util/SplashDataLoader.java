/*
 * Persists the most recent splash response as one JSON string in a private SharedPreferences file.
 * A single lazily created instance serves all callers. saveSplashData overwrites the stored value,
 * and loadSplashData parses whatever was last saved.
 */
package com.lorrono.ads.splash.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.lorrono.ads.splash.model.SplashResponse;

public class SplashDataLoader {
    private static final String PREFS_NAME = "splash_preferences";
    private static final String KEY_DATA = "splash_data";

    private SharedPreferences prefs;
    private static SplashDataLoader instance;

    /**
     * The instance is built from the first context passed; later contexts are ignored.
     */
    public static SplashDataLoader getInstance(Context context){
        if (instance == null)
            instance = new SplashDataLoader(context);
        return  instance;
    }

    private SplashDataLoader(Context context){
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @SuppressLint("NewApi")
    private void commitEditor(SharedPreferences.Editor editor) {
        // apply() writes asynchronously and exists from Gingerbread onward; older versions fall
        // back to a blocking commit().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            editor.apply();
        else
            editor.commit();
    }

    public void saveSplashData(SplashResponse response){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_DATA, response.toJson());
        commitEditor(editor);
    }

    public SplashResponse loadSplashData(){
        // If nothing was ever saved, an empty string is handed to parseJson.
        String json = prefs.getString(KEY_DATA, "");
        return  new SplashResponse().parseJson(json);
    }
}
