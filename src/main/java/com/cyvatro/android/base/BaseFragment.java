package com.cyvatro.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.utils.VolleyRequestHelper;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment {

	protected VolleyRequestHelper mRequestHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestHelper = FaceApplication.getContext().getAppRequestHelper();
	}
}
