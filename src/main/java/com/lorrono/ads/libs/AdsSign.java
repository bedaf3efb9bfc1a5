/*
 * Produces a signature for request parameters by joining the values in sorted key order and
 * passing that string, with the context and an app key name, to a native method from the AdsSign
 * library. Any error along the way, including a library that failed to load, yields an empty
 * string rather than an exception.
 */
package com.lorrono.ads.libs;

import android.content.Context;

import com.lorrono.ads.log.UrlTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class AdsSign {
    //加載runtime庫
    static {
        // A load failure is caught so the class still initializes; the native call then throws
        // UnsatisfiedLinkError, which getSignString catches.
        try {
            System.loadLibrary("AdsSign");
        } catch (Exception e) {
            UrlTracker.logError("ADS签名初始化异常");
            e.printStackTrace();
        } catch (Error e) {
            UrlTracker.logError("ADS签名初始化异常");
            e.printStackTrace();
        }
    }

    /**
     * 对传入的参数进行签名处理
     */
    public static String getSignString(Context context, Hashtable<String, String> params, String appKeyName) {
        String resString;
        try {
            String creatSignString = buildSignContent(params);
            // The native result is cast to String; a result of another type throws
            // ClassCastException, which is caught below.
            resString = (String) getLorronoAdsSignString(context, creatSignString, appKeyName);
            UrlTracker.logVerbose("creatApiSignString:" + creatSignString);
            UrlTracker.logVerbose("getApiSignJni:" + resString);
        } catch (Error e) {
            UrlTracker.logError("ADS签名异常");
            resString = "";
            e.printStackTrace();
        } catch (Exception e) {
            UrlTracker.logError("ADS签名异常");
            resString = "";
            e.printStackTrace();
        }
        return resString;
    }

    /**
     * 构建参数签名字符串
     */
    public static String buildSignContent(Hashtable<String, String> params) {
        // Only values are appended, with no keys or separators; for example {b=2, a=1} gives "12".
        // An empty table gives an empty string, and Hashtable allows no null keys or values.
        List<String> keys = sortedKeys(params);
        StringBuffer buffer = new StringBuffer();
        for (String key : keys) {
            buffer.append(params.get(key));
        }
        return buffer.toString();
    }

    /**
     * 索引参数键名依照参数名ASCII码表的顺序排序。
     */
    @SuppressWarnings("unchecked")
    private static List<String> sortedKeys(Hashtable<String, String> pairs) {
        List<String> keys = new ArrayList<String>();
        Enumeration<String> enumer = pairs.keys();
        while (enumer.hasMoreElements()) {
            keys.add(enumer.nextElement());
        }
        Collections.sort(keys, new KeyComparator());
        return keys;
    }

    public native static Object getLorronoAdsSignString(Context context, String str, String appKeyName);

}
