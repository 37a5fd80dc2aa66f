/*
 * Runs a background AMap location client that requests a fix every 60 seconds from creation until
 * the service is destroyed. Each fix is written to shared preferences through PrefUtil and to the
 * static ConfigStrings fields, so other code can read the last known city and coordinates. When
 * the callback receives a null location, ConfigStrings is refilled from the saved preferences
 * instead. onCreate builds the client before starting it, and onDestroy stops and releases it.
 */
package com.bratato.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bratato.common.base.EasyPermissions;
import com.bratato.common.config.ConfigStrings;
import com.bratato.common.util.LocationUtils;
import com.bratato.common.util.PrefUtil;

import java.util.List;

public class MapLocationService extends Service implements EasyPermissions.PermissionCallbacks{

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it only runs when started.
		return null;
	}

	public AMapLocationClient locationClient = null;
	public AMapLocationClientOption locationOption = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// The order matters: startLocation dereferences locationClient, so calling it before
		// initialization would throw a NullPointerException.
		initLocationClient();
		startLocation();
	}

	private void initLocationClient() {
		// 初始化定位
		locationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位参数
		locationClient.setLocationOption(createLocationOption());
		// 设置定位回调监听
		locationClient.setLocationListener(locationListener);
	}

	private AMapLocationClientOption createLocationOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		// 设置采集间隔 ms
		mOption.setInterval(60000L);

		return mOption;
	}

	public void startLocation() {
		locationClient.startLocation();
	}

	/**
	 * 保存定位结果；定位失败时读取上次保存的位置
	 */
	AMapLocationListener locationListener = new AMapLocationListener(){

		@Override
		public void onLocationChanged(AMapLocation loc){
			// On a null fix, preferences are left unchanged, and each ConfigStrings field falls
			// back to an empty string if nothing has been saved yet.
			if (loc != null){
				PrefUtil.put(getApplicationContext(), "city", loc.getCity());
				PrefUtil.put(getApplicationContext(), "longitude", Double.valueOf(loc.getLongitude()));
				PrefUtil.put(getApplicationContext(), "latitude", Double.valueOf(loc.getLatitude()));

				ConfigStrings.city = loc.getCity();
				// ConfigStrings keeps coordinates as text, so a longitude of 116.4 is stored as
				// "116.4".
				ConfigStrings.longitude = String.valueOf(loc.getLongitude());
				ConfigStrings.latitude = String.valueOf(loc.getLatitude());

				LocationUtils.describeLocation(loc);
			} else {
				ConfigStrings.city = (String) PrefUtil.get(getApplicationContext(), "city", "");
				ConfigStrings.longitude = (String) PrefUtil.get(getApplicationContext(), "longitude", "");
				ConfigStrings.latitude = (String) PrefUtil.get(getApplicationContext(), "latitude", "");

			}
		}
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Updates are stopped before the client is released, and the fields are then nulled to
		// drop the references.
		locationClient.stopLocation();
		locationClient.onDestroy();
		locationClient = null;
		locationOption = null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsAllGranted() {

	}
}
