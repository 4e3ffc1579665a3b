// Stand-in for the Baidu Map SDK overlay helpers (com.baidu.mapapi.overlayutil): shows a driving
// route on the map as its start and terminal markers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		routeLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (routeLine != null) {
			options.add(new MarkerOptions().position(routeLine.getStartLocation()).icon(getStartMarker()).zIndex(10));
			options.add(new MarkerOptions().position(routeLine.getTerminalLocation()).icon(getTerminalMarker()).zIndex(10));
		}
		return options;
	}

	/** Icon of the start marker; null shows the marker without an image. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/** Route markers take no action on a click. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
