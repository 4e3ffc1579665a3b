/*
 * Dispatches messages posted to LocationUtil's handler: a Bundle of store and position data is
 * saved, a failure is only logged, and the refresh message triggers a new location request.
 */
package com.valnefen.utils.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnefen.utils.LogUtil;

class LocationHandler extends Handler {
	final LocationUtil locationUtil;
	LocationHandler(LocationUtil locationUtil) {
		this.locationUtil = locationUtil;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 243: // 获取定位门店成功
			Bundle data = (Bundle) msg.obj;
			locationUtil.saveLocation(data);

			break;
		case 244: // 获取定位门店失败
			LogUtil.debug("LocationUtil","GET_STORE_FAILED--------------------");

			break;
		case 10001: // 定时刷新定位
			// The 800 ms value matters only when no location client exists yet, where it becomes
			// the scan span given to startLocation.
			locationUtil.requestLocation(800);
			break;
		default:
			break;
		}
	}
	
}
