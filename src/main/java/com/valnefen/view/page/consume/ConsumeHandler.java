/*
 * Routes the consume operation's replies to the activity: message 1118 passes the result map and
 * the arg1 count to onRequestSucess, 1119 passes a string to onRequestFailed, and other codes are
 * dropped.
 */
package com.valnefen.view.page.consume;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

class ConsumeHandler extends Handler {

	final ConsumeActivity activity;

	ConsumeHandler(ConsumeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1118:
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) msg.obj;
			activity.onRequestSucess(result, msg.arg1);
			break;
		case 1119:
			activity.onRequestFailed((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
