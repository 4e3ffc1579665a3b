// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): converts between map points and screen
// pixels of the MapView (spherical Mercator; at zoom 18 one pixel is one metre).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	static final double EARTH_RADIUS = 6378137;

	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng point) {
		double mpp = metresPerPixel(status.zoom);
		return new Point((int) Math.round(width / 2.0 + (x(point) - x(status.target)) / mpp),
				(int) Math.round(height / 2.0 - (y(point) - y(status.target)) / mpp));
	}

	public LatLng fromScreenLocation(Point point) {
		double mpp = metresPerPixel(status.zoom);
		double x = x(status.target) + (point.x - width / 2.0) * mpp;
		double y = y(status.target) - (point.y - height / 2.0) * mpp;
		return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2),
				Math.toDegrees(x / EARTH_RADIUS));
	}

	static double metresPerPixel(float zoom) {
		return Math.pow(2, 18 - zoom);
	}

	static double x(LatLng p) {
		return EARTH_RADIUS * Math.toRadians(p.longitude);
	}

	static double y(LatLng p) {
		return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p.latitude) / 2));
	}
}
