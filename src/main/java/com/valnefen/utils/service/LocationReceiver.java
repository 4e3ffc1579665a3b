/*
 * Reacts to location broadcasts by saving the new coordinates in static AppUrlConfig fields and
 * preferences. The user must be logged in and have moved at most 100 m since the previous stored
 * point. Then the nearest stored shop is found, and if it is within 100 m, a coupon notification
 * is requested unless that shop's stored time and count hold it back. Any other action starts
 * LocationService. The "store_last_lat" and "store_last_lon" preferences carry the previous point
 * between broadcasts, and LocationService.onDestroy clears them.
 */
package com.valnefen.utils.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.data.DatabaseManager;
import com.valnefen.model.CardDetail;
import com.valnefen.model.ShopInfo;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;

import java.util.Collections;
import java.util.List;

public class LocationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("com.valnefen.location")) {
			LogUtil.debug("LocationReceiver" , "LOCATION_BROADCAST_ACTION====" +
					"currAccount=" + AuthConfig.getCurrentAccount(context)
					+";currUUid=" + AuthConfig.getCurrentUuid(context));
			// The 0 defaults apply only when an extra is missing; the listener always sets both.
			double lat = intent.getDoubleExtra("lat", 0);
			double lon = intent.getDoubleExtra("lon", 0);
			// Latitude goes into onlineGoodsUrl and longitude into shopCartUrl, as strings. The
			// later "store_last_*" writes read them back from these fields.
			AppUrlConfig.onlineGoodsUrl = String.valueOf(lat);
			AppUrlConfig.shopCartUrl = String.valueOf(lon);
			PrefsUtil.getInstance(context).putString("last_lon", String.valueOf(AppUrlConfig.shopCartUrl));
			PrefsUtil.getInstance(context).putString("last_lat", String.valueOf(AppUrlConfig.onlineGoodsUrl));
			LogUtil.debug("LocationReceiver" , "current lat = " + lat
					+ "; lon = " + lon);
			handleLocation(context, lat, lon);

		} else {
			// Starting an already running service only delivers onStartCommand; onCreate, and with
			// it the first location request, runs only when the service is not yet running.
			context.startService(new Intent(context, LocationService.class));
			LogUtil.debug("LocationReceiver" , "自动启动服务.....");
		}

	}

	private void handleLocation(Context context, double lat, double lon) {

		String lastLon = PrefsUtil.getInstance(context).getString("store_last_lon", "");
		String  lastLat = PrefsUtil.getInstance(context).getString("store_last_lat", "");
		LogUtil.debug("LocationReceiver" , "old lat = " + lastLat
				+ "; lon = " + lastLon);
		LatLng point = new LatLng(lat, lon);

		boolean isHadLogin  = AuthService.restoreAccountUuid(context);
		LogUtil.debug("LocationReceiver" , "isHadLogin=" + isHadLogin);

		// On the first fix after the service starts, the previous-point preferences are empty. The
		// comparison is skipped, and the point is only recorded at the end.
		if (!StringUtils.isEmpty(lastLat)
				&& !StringUtils.isEmpty(lastLon)&&isHadLogin)

		{
			LatLng old = new LatLng(Double.parseDouble(lastLat),
					Double.parseDouble(lastLon));
			double dis = DistanceUtil.getDistance(point, old);

			LogUtil.debug("LocationReceiver" , "dis = " + dis);
			// Example: a move of 80 m since the previous point goes on to the shop check. A move
			// of 150 m just records the new point.
			if (dis <= 100.0) {
				List<ShopInfo> storeList = DatabaseManager.getInstance3(
						context).getMemberTable().queryAll();

				int len = storeList.size();
				LogUtil.debug("LocationReceiver" , "store size="+len);
				ShopInfo info = null;

				if (len > 0) {

					if (len == 1) {
						info = storeList.get(0);

					} else {

						// Sorting also stores each compared shop's distance from point; only the
						// nearest shop is kept.
						Collections.sort(storeList, new DistanceComparator(point));
						info = storeList.get(0);
					}

					if (info != null) {
						// The distance is computed here because a single shop never passes through
						// the comparator.
						info.setDistance(DistanceUtil.getDistance(new LatLng(
								info.getLatitude(), info.getLongitude()), point));
						LogUtil.debug("LocationReceiver" , "store distance=" + info.getDistance());
						// If even the nearest shop is more than 100 m away, no notification is
						// requested.
						if(info.getDistance()>100.0){
							info=null;
						}

					}

				}
				if(info!=null) {
					LogUtil.debug("LocationReceiver" , "info = " + info.toString());
					CardDetail orgExtra = DatabaseManager.getInstance3(context)
							.getOrgExtraTable().queryByOrgId(info.getOrgId());
					if (orgExtra != null){
						// The code field holds a date-time string, compared in days against now,
						// and the sales field holds a count that both gate the request.
						String storedTime=orgExtra.getCode();
						int num=orgExtra.getSales();
						LogUtil.debug("LocationReceiver" , "store time="+storedTime+";num="+num);
						// Once the stored time is at least 7 days old, the record is reset to an
						// empty time and 0 before a new request is made.
						if (!StringUtils.isEmpty(storedTime)
								&& DateUtils.dateDiffDaysByDate(storedTime, DateUtils.currentDateTime()) >= 7) {
							DatabaseManager.getInstance3(context)
									.getOrgExtraTable()
									.updateNotifyInfo(orgExtra.getCardId(), "", 0);

						} else if (!StringUtils.isEmpty(storedTime)
								&&DateUtils.dateDiffDaysByDate(storedTime, DateUtils.currentDateTime()) == 0 && num > 0
								|| num >= 2) {

							//验证如果当前已存储这个就不购物卷了
							PrefsUtil.getInstance(context).putString(
									"store_last_lon",
									String.valueOf(AppUrlConfig.shopCartUrl));
							PrefsUtil.getInstance(context).putString(
									"store_last_lat",
									String.valueOf(AppUrlConfig.onlineGoodsUrl));
							return;
						}
						// Without a network, only a warning is logged; the point is still recorded
						// below.
						if (NetUtil.isNetworkAvailable(context)) {

							ServiceProvider.getInstance(context).getCouponService()
									.getCouponNotify(AuthConfig.getCurrentUuid(context), info,
											AuthConfig.getCurrentAccount(context));
							LogUtil.debug("LocationReceiver", "getCouponNotify===="
									+ info.getOrgId());
						}else {
							LogUtil.warn("LocationReceiver", "not network------");
						}
					}
				}
			}

		}

		// Every path reaches this step except the early return above, which records the same
		// values itself.
		PrefsUtil.getInstance(context).putString("store_last_lon",
				String.valueOf(AppUrlConfig.shopCartUrl));
		PrefsUtil.getInstance(context).putString("store_last_lat",
				String.valueOf(AppUrlConfig.onlineGoodsUrl));

	}

}
