// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): options of something put on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Marker create();
}
