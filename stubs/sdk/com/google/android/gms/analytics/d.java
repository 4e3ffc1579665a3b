// Stand-in for Google Analytics (com.google.android.gms.analytics): `d` is the obfuscated name the
// project calls literally; d.a builds a screen-view hit, its a() is build().
package com.google.android.gms.analytics;

import java.util.Map;

public class d {

	public static class a extends HitBuilders.HitBuilder {
		public a() {
			super("screenview");
		}

		public Map<String, String> a() {
			return build();
		}
	}
}
