// Stand-in for the Baidu Map SDK overlay helpers (com.baidu.mapapi.overlayutil): puts a group of
// markers on a BaiduMap and fits the map to them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu overlay helper, which removes its earlier overlays first, addToMap here adds
 * the markers again on each call and expects a non-null options list.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	protected final BaiduMap mBaiduMap;
	protected final List<Marker> mOverlayList = new ArrayList<Marker>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			mOverlayList.add(mBaiduMap.addOverlay(options));
		}
	}

	public void zoomToSpan() {
		if (mOverlayList.isEmpty()) {
			return;
		}
		double south = 90, west = 180, north = -90, east = -180;
		for (Marker marker : mOverlayList) {
			LatLng p = marker.getPosition();
			south = Math.min(south, p.latitude);
			north = Math.max(north, p.latitude);
			west = Math.min(west, p.longitude);
			east = Math.max(east, p.longitude);
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(new LatLng(south, west), new LatLng(north, east)));
	}
}
