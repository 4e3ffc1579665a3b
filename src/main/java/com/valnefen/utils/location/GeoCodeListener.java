/*
 * Receives Baidu geocoding results for LocationUtil. Forward results are only logged. A successful
 * reverse result is copied field by field into static AppUrlConfig fields, passed to the
 * LocationUtil callback and saved to preferences. LocationUtil.reverseGeocode starts the request
 * after LocationReceiver has a fix, so the address fields lag the coordinates until the result
 * arrives.
 */
package com.valnefen.utils.location;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valnefen.PassCardApplication;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;

class GeoCodeListener implements OnGetGeoCoderResultListener {

	final LocationUtil locationUtil;
	
	GeoCodeListener(LocationUtil locationUtil) {
		this.locationUtil = locationUtil;
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			LogUtil.error(LocationUtil.class.getSimpleName(), "抱歉，未能找到结果");
			return;
		}
		LogUtil.debug(LocationUtil.class.getSimpleName(),
				String.format("纬度：%f 经度：%f", result.getLocation().latitude,
						result.getLocation().longitude));

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code ends here with only a log line; nothing is stored and
		// the callback is not notified.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			LogUtil.error(LocationUtil.class.getSimpleName(), "抱歉，未能找到结果");
			return;
		} else {
			LogUtil.debug(LocationUtil.class.getSimpleName(), result.getAddress());
			AppUrlConfig.couponUrl = result.getAddressDetail().city;
			String p = result.getAddressDetail().province;
			// A province ending in 市 has that last character cut off before it is stored, so 北京市
			// becomes 北京; any other value, including an empty one, is stored unchanged.
			if (!StringUtils.isEmpty(p) && p.substring(p.length() - 1, p.length()).equals("市")) {
				AppUrlConfig.userInfoUrl = p.substring(0, p.length() - 1);
			} else {
				AppUrlConfig.userInfoUrl = p;
			}

			AppUrlConfig.pointUrl = result.getAddressDetail().district;
			AppUrlConfig.cardUrl = result.getAddressDetail().street;
			// consumeUrl joins street and street number with no separator, while cardUrl keeps the
			// bare street; these two are saved below as address and label.
			AppUrlConfig.consumeUrl = result.getAddressDetail().street + result.getAddressDetail().streetNumber;
			
			// The error passed here is always NO_ERROR, since failed results returned earlier.
			if(locationUtil.callback != null)
				locationUtil.callback.setAddrResult(result, result.error);
			
			PrefsUtil.getInstance(locationUtil.context).putString("last_address", AppUrlConfig.consumeUrl);
			PrefsUtil.getInstance(locationUtil.context).putString("last_label", AppUrlConfig.cardUrl);
			
			PrefsUtil.getInstance(PassCardApplication.getInstance()).putString("address",  AppUrlConfig.consumeUrl);
			PrefsUtil.getInstance(PassCardApplication.getInstance()).putString("addressLabel",  AppUrlConfig.cardUrl);
		}

	}
}
