/*
 * Turns an asynchronous request result into messages on the activity's broadcast handler. On
 * success the URL in msg.obj is prefixed and forwarded as what 1633. On error the loading dialog
 * is closed, the message is logged and an empty what 163 is posted.
 */
package com.valnefen.view.page;

import android.os.Message;

import com.valnefen.callback.MessageCallback;
import com.valnefen.utils.LogUtil;

class BaseBroadcastCallback implements MessageCallback {
	final BaseActivity activity;
	private final String prefix;

	BaseBroadcastCallback(BaseActivity activity, String prefix) {
		this.activity = activity;
		this.prefix = prefix;
	}

	@Override
	public void onError(int code, String message) {
		activity.closeLoadDialog();
		LogUtil.error(BaseActivity.TAG, message);
		activity.mBroadcastHandler.sendEmptyMessage(163);
	}

	@Override
	public void onMessage(Message msg) {
		// msg.obj must be a String or null; a null value concatenates as "null".
		final String url = (String) msg.obj;
		// Example: prefix "Share" and url "u1" give "Share u1".
		String message = prefix + " " + url;
		Message typeMessage = new Message();
		typeMessage.what = 1633;
		typeMessage.obj = message;
		activity.mBroadcastHandler.sendMessage(typeMessage);
	}
}
