// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): a change of the map status, either to a
// given status or to the view that fits two corner points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final MapStatus status;
	private final LatLng corner1;
	private final LatLng corner2;

	MapStatusUpdate(MapStatus status, LatLng corner1, LatLng corner2) {
		this.status = status;
		this.corner1 = corner1;
		this.corner2 = corner2;
	}

	MapStatus apply(MapStatus current, int width, int height) {
		if (status != null) {
			return new MapStatus(status.target != null ? status.target : current.target,
					Float.isNaN(status.zoom) ? current.zoom : status.zoom);
		}
		LatLng centre = new LatLng((corner1.latitude + corner2.latitude) / 2, (corner1.longitude + corner2.longitude) / 2);
		float zoom = current.zoom;
		if (width > 0 && height > 0) {
			double mpp = Math.max(Math.abs(Projection.x(corner1) - Projection.x(corner2)) / width,
					Math.abs(Projection.y(corner1) - Projection.y(corner2)) / height);
			// fill at most 80 % of the view, between zoom levels 3 and 21
			zoom = mpp <= 0 ? 21 : (float) Math.max(3, Math.min(21, 18 - Math.log(mpp / 0.8) / Math.log(2)));
		}
		return new MapStatus(centre, zoom);
	}
}
