/*
 * Handles each Baidu location fix. Valid coordinates go into static AppUrlConfig fields and
 * preferences, may trigger a store refresh, and start a reverse geocode whose result lands in
 * GeoCodeListener. Whatever the fix, it then notifies the LocationUtil callback and reschedules
 * the refresh message that LocationHandler turns into another request.
 */
package com.valnefen.utils.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.valnefen.PassCardApplication;
import com.valnefen.b.presenter.LocationPresenter;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;

class LocationReceiver implements BDLocationListener {
	final LocationUtil locationUtil;
	
	LocationReceiver(LocationUtil locationUtil) {
		this.locationUtil = locationUtil;
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null location, or Double.MIN_VALUE in either coordinate, counts as no fix; such calls
		// skip storage but still reach the callback and the timer below.
		if (location != null && location.getLatitude() != Double.MIN_VALUE
				&& location.getLongitude() != Double.MIN_VALUE) {
			LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
			AppUrlConfig.onlineGoodsUrl = String.valueOf(point.latitude);
			AppUrlConfig.shopCartUrl = String.valueOf(point.longitude);
			
			PrefsUtil.getInstance(PassCardApplication.getInstance()).putString("addLon",  AppUrlConfig.shopCartUrl);
			PrefsUtil.getInstance(PassCardApplication.getInstance()).putString("addLatitude",  AppUrlConfig.onlineGoodsUrl);
			
			// Stores are refreshed only while LocationPresenter has not paused uploads.
			if (!LocationPresenter.locationUploadPaused) {
				
						locationUtil.refreshStores();
					
			}
			
			if (!StringUtils.isEmpty(AppUrlConfig.shopCartUrl) && !StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl)) {
				PrefsUtil.getInstance(locationUtil.context).putString("last_lon", AppUrlConfig.shopCartUrl);
				PrefsUtil.getInstance(locationUtil.context).putString("last_lat", AppUrlConfig.onlineGoodsUrl);
				
				locationUtil.reverseGeocode(point);
			}
		}

		LogUtil.debug("LocationUtil", "lat = " + AppUrlConfig.onlineGoodsUrl + "; lon = " + AppUrlConfig.shopCartUrl);

		// 更新位置信息
		if(locationUtil.callback != null)
			locationUtil.callback.setBDLocation(location);
		
		// 定时刷新定位
		locationUtil.handler.removeMessages(10001);
		// Removing first keeps at most one pending refresh from this path; with the default
		// interval of 3 * 60 * 1000 the next request comes 180000 ms, three minutes, later.
		locationUtil.handler.sendEmptyMessageDelayed(10001, LocationUtil.interval);

	}

}
