/*
 * Receives Baidu location fixes for NearbyStoreActivity. A usable fix is pushed to the map as the
 * my-location data and stored as currLoclatLng. When isShowCurrLoc is set, the map is also centred
 * on the fix at zoom 14. The fix is written to two static AppUrlConfig fields and to the
 * "last_lat" and "last_lon" preferences. Fixes that are null, carry Double.MIN_VALUE coordinates,
 * or arrive while mMapView is null are only logged.
 */
package com.valnefen.view.page.org;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;

/** 百度地图定位监听 */
class NearbyLocationListener implements BDLocationListener {

	final NearbyStoreActivity activity;
	
	NearbyLocationListener(NearbyStoreActivity outerContext) {
		this.activity = outerContext;
	}
	
    @Override
    public void onReceiveLocation(BDLocation location) {
       
        //Receive Location
        if (location != null) {
        	LogUtil.debug(NearbyStoreActivity.TAG, "location lat = " + location.getLatitude() + "; lon = " + location.getLongitude());
        }
        // The mMapView check keeps a fix that arrives with no map view from touching mBaiduMap.
        if (null != location && location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE && null != location && null != activity.mMapView) {
        	// 设置定位数据
        	MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        	activity.mBaiduMap.setMyLocationData(locData);
        	
        	activity.currLoclatLng = new LatLng(location.getLatitude(),location.getLongitude());
        	// Without isShowCurrLoc the location marker moves but the camera stays where it is.
        	if(activity.isShowCurrLoc){
        		MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(activity.currLoclatLng).zoom(14.0f);
				MapStatusUpdate mapstatus = MapStatusUpdateFactory.newMapStatus(builder.build());
				activity.mBaiduMap.animateMapStatus(mapstatus);
        	}
        	
			// Latitude goes into onlineGoodsUrl and longitude into shopCartUrl as decimal strings.
			// The preferences below copy these same strings, so last_lat and last_lon match the
			// static fields.
			AppUrlConfig.onlineGoodsUrl = String.valueOf(activity.currLoclatLng.latitude);
			AppUrlConfig.shopCartUrl = String.valueOf(activity.currLoclatLng.longitude);
			PrefsUtil.getInstance(activity.getApplicationContext()).putString("last_lon", "" + AppUrlConfig.shopCartUrl);
			PrefsUtil.getInstance(activity.getApplicationContext()).putString("last_lat", "" + AppUrlConfig.onlineGoodsUrl);
        }
    }

}
