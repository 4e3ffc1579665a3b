// Stand-in for the Baidu Location SDK (com.baidu.location): request options of LocationClient.
package com.baidu.location;

public class LocationClientOption {

	String coorType = "gcj02";
	boolean openGps;
	int scanSpan;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Interval in ms between fixes; below 1000 a single fix is made per start/request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
