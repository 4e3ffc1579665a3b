/*
 * Routes PointOperation replies to PointsActivity: what 1112 passes the result map, with arg1 as
 * the method number, to onRequestSucess, and 1113 passes the error string to onRequestFailed.
 * Other codes are ignored.
 */
package com.valnefen.view.page.point;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

class PointsMessageHandler extends Handler {
	final PointsActivity pointsActivity;

	PointsMessageHandler(PointsActivity pointsactivity) {
		super();
		pointsActivity = pointsactivity;
	}

	/**
	 * Overriding dispatchMessage bypasses handleMessage and Message callbacks, so Runnables posted
	 * to this handler do not run.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void dispatchMessage(Message message) {
		switch (message.what) {
		case 1112:
			pointsActivity.onRequestSucess((Map<String, Object>) message.obj, message.arg1);
			break;
		case 1113:
			pointsActivity.onRequestFailed((String) message.obj);
			break;
		}
	}
}
