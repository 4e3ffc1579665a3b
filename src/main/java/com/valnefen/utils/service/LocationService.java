/*
 * Runs repeated location lookups in the background. onCreate makes the first request. The listener
 * broadcasts each fix and posts message 10001 after scanInterval. LocationHandler turns that
 * message into the next request. Package-private access shares the service's handler with the
 * listener, and scanInterval is public static. On destroy, the client is stopped, the pending
 * message is dropped and the stored previous point is cleared.
 */
package com.valnefen.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;

public class LocationService extends Service {

	Handler handler = new LocationHandler(this);
	/**
	 * 300000 ms is five minutes between a fix and the next request.
	 */
	public static int scanInterval = 300000;
	private LocationClient locationClient;


	private void registerListener() {
		locationClient.registerLocationListener(new BaiduLocationListener(this));
	}

	private void startLocation(int type) {

		if (locationClient == null) {
			locationClient = new LocationClient(getApplicationContext());
		}

		// startLocation runs only when no client exists, so one listener is registered per client
		// instance.
		registerListener();

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Every caller shown passes 800 here.
		option.setScanSpan(type);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * 发出Location请求
	 */
	final void requestLocation(int type) {
		LogUtil.debug("LocationService" , "-------------requestLocClick------------");

		// With an existing client, type is ignored and the client's current option stays in force.
		if (locationClient != null) {
			locationClient.requestLocation();
			locationClient.start();

		} else {
			startLocation(type);
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.debug("LocationService" , "onBind--------------------");
		return null;
	}

	@Override
	public void onCreate() {
		LogUtil.debug("LocationService" , "onCreate--------------------");
		requestLocation(800);
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		LogUtil.debug("LocationService" , "onDestroy--------------------");
		super.onDestroy();

		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}
		// Without this, a queued 10001 could reach requestLocation after destroy and build a new
		// client.
		handler.removeMessages(10001);

		PrefsUtil.getInstance(getApplicationContext()).putString(
				"store_last_lon", "");
		PrefsUtil.getInstance(getApplicationContext()).putString(
				"store_last_lat", "");

	}

	@Override
	public void onStart(Intent intent, int startId) {

		LogUtil.debug("LocationService" , "onStart--------------------");
		super.onStart(intent, startId);
	}

	/*
	 * @see android.app.Service#onStartCommand(android.content.Intent, int,
	 * int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.debug("LocationService" , "onStartCommand--------------------");
		// START_STICKY asks the system to recreate the service after it is killed, which restarts
		// the request cycle through onCreate.
		return START_STICKY;
	}

}
