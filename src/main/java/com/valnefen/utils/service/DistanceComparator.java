/*
 * Orders ShopInfo objects by straight-line distance from a fixed center. As a side effect, it
 * writes each compared shop's computed distance into that shop.
 */
package com.valnefen.utils.service;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valnefen.model.ShopInfo;

import java.util.Comparator;

public class DistanceComparator implements Comparator {

	private LatLng center;

	public DistanceComparator(LatLng center) {

		super();
		this.center = center;
	}

	public int compareDistance(ShopInfo info1, ShopInfo info2) {

		double dis1 = 0;
		double dis2 = 0;
		LatLng loc1 = new LatLng(info1.getLatitude(), info1.getLongitude());
		LatLng loc2 = new LatLng(info2.getLatitude(), info2.getLongitude());

		// With a null center, both distances stay 0, so every pair compares equal and no distance
		// is written.
		if (center != null) {
			if (loc1 != null) {
				dis1 = DistanceUtil.getDistance(loc1, center);
				info1.setDistance(dis1);
			}

			if (loc2 != null) {
				dis2 = DistanceUtil.getDistance(loc2, center);
				info2.setDistance(dis2);
			}
		}

		// Example: dis1 = 120.5 and dis2 = 40.0 gives 1, so the nearer shop sorts first.
		return (dis1 > dis2) ? 1 : ((dis1 < dis2) ? -1 : 0);

	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareDistance((ShopInfo) object1, (ShopInfo) object2);
	}
}
