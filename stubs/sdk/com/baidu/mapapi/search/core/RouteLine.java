// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search.core): a planned route.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {

	private final LatLng start;
	private final LatLng terminal;

	protected RouteLine(LatLng start, LatLng terminal) {
		this.start = start;
		this.terminal = terminal;
	}

	public LatLng getStartLocation() {
		return start;
	}

	public LatLng getTerminalLocation() {
		return terminal;
	}
}
