// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search.geocode): result of an address
// search. The project only receives it (forward geocoding is never requested).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private LatLng location;

	public LatLng getLocation() {
		return location;
	}
}
