// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search.route): a driving route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {

	DrivingRouteLine(LatLng start, LatLng terminal) {
		super(start, terminal);
	}
}
