/*
 * Shows the device location through the Baidu location SDK. onCreate binds the address label and
 * configures a client that reports to LocationReceiver. The client runs only between onResume and
 * onPause, and the listener is unregistered in onDestroy. Each result stores latitude and
 * longitude and rewrites the label.
 */
package com.belvarel;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyvatro.android.base.BaseActivity;
import com.belsavio.expression.R;

public class LocationActivity extends BaseActivity {
	TextView addressView;
	public LocationClient locationClient = null;
	//监听函数，定位结果
	public BDLocationListener locationListener = new LocationReceiver();
	/**
	 * Index 0 holds latitude and index 1 longitude from the latest result.
	 */
	private double[] coordinates = new double[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_info_view_item);
		initViews();
		initLocationClient();
	}
	
	private void initLocationClient() {
		locationClient = new LocationClient(getApplicationContext()); 
		//声明LocationClient类
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption(); 
		//设置定位模式：高精度
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); 
		//返回的定位结果是百度经纬度
		option.setCoorType("bd09ll"); 
		option.setScanSpan(5000); //设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true); //返回的定位结果包含地址信息
		//返回的定位结果包含手机机头的方向 
		option.setNeedDeviceDirect(true); 
		locationClient.setLocOption(option); 

	}
	
	private void initViews() {
		addressView = (TextView) findViewById(R.id.address);
	}
	
	private class LocationReceiver implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result leaves the label and the coordinates unchanged.
			if (location == null) {
				return;
			}
			
			StringBuffer sb = new StringBuffer(256);
            
            coordinates[0] = location.getLatitude();
            coordinates[1] = location.getLongitude();

			// GPS results show speed and satellite count, and network results show the address;
			// any other type still stores the coordinates but sets the label to an empty string.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			} 
			addressView.setTextColor(Color.parseColor("#000000"));
			addressView.setText(sb.toString());
		}
	}

	
	@Override
	protected void onResume(){
		super.onResume();
		locationClient.start();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		//stop：停止定位时调用，结束sdk定位。
		locationClient.stop();
	}
	
	@Override
	protected void onDestroy(){
		// Unregistering before super.onDestroy stops further results from being delivered to this
		// activity's listener.
		locationClient.unRegisterLocationListener(locationListener);
		super.onDestroy();
	}
	

}
