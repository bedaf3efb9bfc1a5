package com.cyvatro.android.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.utils.VolleyRequestHelper;

/**
 * 所有页面的基类
 */
public class BaseActivity extends FragmentActivity {

	protected VolleyRequestHelper mRequestHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestHelper = FaceApplication.getContext().getAppRequestHelper();
	}

	/**
	 * 申请权限，需要时先说明原因
	 */
	protected void requestPermission(String permission, String rationale, int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
			Toast.makeText(this, rationale, Toast.LENGTH_SHORT).show();
		}
		ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
	}
}
