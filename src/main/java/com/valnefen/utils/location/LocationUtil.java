/*
 * Owns the process-wide location pipeline. A single LocationClient feeds LocationReceiver, which
 * geocodes through a lazily built GeoCoder and reschedules itself through LocationHandler. Results
 * are kept in static AppUrlConfig fields and in preferences, and getLocationInfo reads them back
 * with preference fallbacks. startLocation or requestLocation must run before any fix arrives.
 * stopLocation tears everything down and drops the singleton, so the next getInstance builds a
 * fresh one.
 */
package com.valnefen.utils.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.valnefen.PassCardApplication;
import com.valnefen.base.ServiceProvider;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.LocationInfo;

/**
 * 定位工具类
 */
public class LocationUtil {

	private static LocationUtil instance;

	/**
	 * Holds the context from the first getInstance call; later calls with other contexts do not
	 * replace it.
	 */
	Context context;
	private LocationClient locationClient;
	private LocationReceiver locationReceiver;
	private GeoCoder geoCoder;
	/**
	 * Created with the instance, so the no-argument Handler binds to that thread's Looper; the
	 * first getInstance call needs a thread that has one.
	 */
	Handler handler = new LocationHandler(this);
	LocationCallback callback;
	
	/**
	 * Delay in ms from one fix to the next scheduled request: 3 * 60 * 1000 = 180000, three
	 * minutes. It is public and static, so a change applies to the next scheduling in
	 * LocationReceiver.
	 */
	public static int interval = 3 * 60 * 1000;
	
	private LocationUtil(Context context) {
		this.context = context;
	}
	
	public static LocationUtil getInstance(Context context) {
		synchronized (LocationUtil.class) {
			if( instance == null) {
				instance = new LocationUtil(context);
			}
		}
		return instance;
	}
	
	void saveLocation(Bundle data){
		
		// Bundle coordinates fill in only when either in-memory coordinate is missing, so a live
		// fix is not overwritten; the address label likewise fills in only when cardUrl is empty.
		if (StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl) || StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
			AppUrlConfig.shopCartUrl = data.getString("longitude");
			AppUrlConfig.onlineGoodsUrl = data.getString("latitude");
			PrefsUtil.getInstance(context).putString("last_lon", AppUrlConfig.shopCartUrl);
			PrefsUtil.getInstance(context).putString("last_lat", AppUrlConfig.onlineGoodsUrl);
		}

		if (StringUtils.isEmpty(AppUrlConfig.cardUrl)) {
			AppUrlConfig.consumeUrl = data.getString("addressLabel");
			AppUrlConfig.cardUrl = data.getString("addressLabel");
			PrefsUtil.getInstance(PassCardApplication.getInstance()).putString("address",  data.getString("addressLabel"));
			PrefsUtil.getInstance(PassCardApplication.getInstance()).putString("addressLabel",  data.getString("addressLabel"));
			PrefsUtil.getInstance(context).putString("last_address", AppUrlConfig.consumeUrl);
			PrefsUtil.getInstance(context).putString("last_label", AppUrlConfig.cardUrl);
		}

		// Unlike the guarded blocks above, these keys are written every time, and addressId is
		// reset to an empty string.
		PrefsUtil.getInstance(PassCardApplication.getInstance()).putString("stores",  data.getString("stores"));
		PrefsUtil.getInstance(PassCardApplication.getInstance()).putString("addressId", "");
		PrefsUtil.getInstance(PassCardApplication.getInstance()).putString("addLon",  data.getString("longitude"));
		PrefsUtil.getInstance(PassCardApplication.getInstance()).putString("addLatitude",  data.getString("latitude"));
	}
	

	
	/**
	 * 注册实现由 BDLocationListener 接收位置信息
	 */
	private void registerListener(){
		locationReceiver = new LocationReceiver(this);
		locationClient.registerLocationListener(locationReceiver);
	}
	
	/**
	 * 更新附近的门店信息
	 */
	void refreshStores() {
		if (NetUtil.isNetworkAvailable(context)) {
			ServiceProvider.getInstance(context).getStoreService().update();
		}

	}
	
	/**
	 * 初始化编码
	 */
	public void initGeoCoder() {
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(new GeoCodeListener(this));
		}
	}
	
	/**
	 * 定位
	 * @param interval 定位请求时间间隔，单位：ms
	 */
	public void startLocation(int interval) {
		// Stopping an existing client before applying new options lets a repeated call change the
		// scan span; the listener is registered once and kept across restarts.
		if (locationClient != null) {
			locationClient.stop();
		} else {
			locationClient = new LocationClient(PassCardApplication.getInstance());
		}
		if (locationReceiver == null) {
			registerListener();
		}
		ServiceProvider.getInstance(PassCardApplication.getInstance()).getLocationService().register(handler, "", "");
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for Baidu's coordinate system in latitude and longitude, the form
		// LocationReceiver stores and reverseGeocode passes on.
		option.setCoorType("bd09ll");
		option.setScanSpan(interval);
		locationClient.setLocOption(option);
		locationClient.start();
	}
	
	/**
	 * 根据经纬度反向获得地址信息，结果由 OnGetGeoCoderResultListener 返回
	 * @param point
	 */
	public void reverseGeocode(LatLng point) {
        if (geoCoder == null) {
    		initGeoCoder();
		}
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}
	
	public void stopLocation() {
		// Clearing all messages also cancels the pending periodic refresh, which would otherwise
		// start the client again after stopping.
		handler.removeCallbacksAndMessages(null);
		if (locationClient != null) {
			locationClient.stop();
			if (locationReceiver != null) {
				locationClient.unRegisterLocationListener(locationReceiver);
				locationReceiver = null;
			}
		}
		if (geoCoder != null) {
			geoCoder.destroy();
			geoCoder = null;
		}
		instance = null;
	}
	
	/**
	 * 请求定位
	 * @param interval 请求时间间隔 ， 单位： ms
	 */
	public void requestLocation(int interval) {
		// With a client in place the interval argument is ignored, and a one-off request is made
		// using the current options.
		if (locationClient != null) {
			locationClient.requestLocation();
			locationClient.start();
		} else {
			startLocation(interval);
		}
	}
	
	public LocationInfo getLocationInfo() {
		String lat = AppUrlConfig.onlineGoodsUrl;
		// Coordinates prefer the in-memory values and fall back to the last saved ones; address
		// and label come only from preferences.
		if (StringUtils.isEmpty(lat)) {
			lat = PrefsUtil.getInstance(PassCardApplication.getInstance()).getString("last_lat", "");
		}
		String lon = AppUrlConfig.shopCartUrl;
		if (StringUtils.isEmpty(lon)) {
			lon = PrefsUtil.getInstance(PassCardApplication.getInstance()).getString("last_lon", "");
		}
		String address = PrefsUtil.getInstance(PassCardApplication.getInstance()).getString("last_address", "");
		String addressLabel = PrefsUtil.getInstance(PassCardApplication.getInstance()).getString("last_label", "");
		LocationInfo info = new LocationInfo();
		info.setLat(lat);
		info.setLon(lon);
		info.setAddress(address);
		info.setAddressLabel(addressLabel);
		return info;
	}
}
