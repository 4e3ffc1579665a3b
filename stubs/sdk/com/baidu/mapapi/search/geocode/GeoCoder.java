// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search.geocode). There is no geocoding
// service here: a point is answered with the nearest of the few places below. Results are posted
// to the main looper, as the SDK answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {

	/** latitude, longitude, province, city, district, street, street number */
	private static final String[][] PLACES = {
		{ "39.915", "116.404", "北京市", "北京市", "东城区", "东长安街", "1号" },
		{ "39.990", "116.310", "北京市", "北京市", "海淀区", "中关村大街", "27号" },
		{ "31.239", "121.485", "上海市", "上海市", "黄浦区", "南京东路", "300号" },
		{ "23.137", "113.329", "广东省", "广州市", "天河区", "天河路", "208号" },
		{ "22.543", "114.058", "广东省", "深圳市", "福田区", "深南大道", "6008号" },
		{ "30.259", "120.130", "浙江省", "杭州市", "西湖区", "龙井路", "1号" },
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		ReverseGeoCodeResult.AddressComponent detail = null;
		String address = null;
		double best = Double.MAX_VALUE;
		for (String[] place : PLACES) {
			double d = DistanceUtil.getDistance(option.location, new LatLng(Double.parseDouble(place[0]), Double.parseDouble(place[1])));
			if (d >= 0 && d < best) {
				best = d;
				detail = new ReverseGeoCodeResult.AddressComponent();
				detail.province = place[2];
				detail.city = place[3];
				detail.district = place[4];
				detail.street = place[5];
				detail.streetNumber = place[6];
				address = (place[2].equals(place[3]) ? "" : place[2]) + place[3] + place[4] + place[5] + place[6];
			}
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address, detail);
		if (detail == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	/** Drops the listener and any answer not yet delivered. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
