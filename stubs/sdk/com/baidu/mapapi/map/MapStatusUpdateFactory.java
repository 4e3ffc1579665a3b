// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): makes MapStatusUpdate objects.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status, null, null);
	}

	/** Centre and zoom that show both corners (used by the route overlay's zoomToSpan). */
	public static MapStatusUpdate newLatLngBounds(LatLng southwest, LatLng northeast) {
		return new MapStatusUpdate(null, southwest, northeast);
	}
}
