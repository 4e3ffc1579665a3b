// Stand-in for the Baidu Location SDK (com.baidu.location). There is no positioning service here:
// the position is this machine's setting, the system properties "location.latitude" and
// "location.longitude" (degrees, default 39.915 / 116.404) and "location.radius" (metres, default 40).
// Fixes are posted to the main looper, as the SDK calls its listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			locate();
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	/** Asks for a fresh fix; only a started client answers. */
	public void requestLocation() {
		if (started) {
			locate();
		}
	}

	private void locate() {
		handler.removeCallbacks(fix);
		handler.post(fix);
	}

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("location.latitude", "39.915")),
					Double.parseDouble(System.getProperty("location.longitude", "116.404")),
					Float.parseFloat(System.getProperty("location.radius", "40")));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			// a scan span of 1000 ms or more keeps locating while started
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};
}
