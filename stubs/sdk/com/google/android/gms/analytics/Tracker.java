// Stand-in for Google Analytics (com.google.android.gms.analytics). Nothing is sent: hits are kept
// in memory. a(String) and a(Map) are the obfuscated names of setScreenName and send that the
// project calls literally.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	final String trackingId;
	final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (screenName != null) {
			hit.put("&cd", screenName);
		}
		hits.add(hit);
	}

	/** setScreenName */
	public void a(String screenName) {
		this.screenName = screenName;
	}

	/** send */
	public void a(Map<String, String> params) {
		send(params);
	}
}
