// Stand-in for Google Analytics (com.google.android.gms.analytics): builds hits as maps of
// measurement-protocol parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	/**
	 * The library's builders also offer custom dimensions, metrics and campaign fields; here only
	 * the setters shown exist.
	 */
	static class HitBuilder {
		final Map<String, String> params = new HashMap<String, String>();

		HitBuilder(String type) {
			params.put("&t", type);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class ScreenViewBuilder extends HitBuilder {
		public ScreenViewBuilder() {
			super("screenview");
		}
	}

	public static class EventBuilder extends HitBuilder {
		public EventBuilder(String category, String action) {
			super("event");
			params.put("&ec", category);
			params.put("&ea", action);
		}

		public EventBuilder setLabel(String label) {
			params.put("&el", label);
			return this;
		}
	}

	public static class TimingBuilder extends HitBuilder {
		public TimingBuilder() {
			super("timing");
		}

		public TimingBuilder setCategory(String category) {
			params.put("&utc", category);
			return this;
		}

		public TimingBuilder setVariable(String variable) {
			params.put("&utv", variable);
			return this;
		}

		public TimingBuilder setLabel(String label) {
			params.put("&utl", label);
			return this;
		}

		public TimingBuilder setValue(long value) {
			params.put("&utt", String.valueOf(value));
			return this;
		}
	}
}
