/*
 * Sends a text message built from a request result. On success the loading dialog is closed and
 * prefix plus the returned URL is sent. On failure isSendMessage is cleared, the dialog is closed,
 * the error is logged and what 163 is posted, and prefix plus the fixed suffix is still sent.
 */
package com.valnefen.view.page;

import android.os.Message;

import com.valnefen.callback.MessageCallback;
import com.valnefen.utils.LogUtil;

class BaseSendCallback implements MessageCallback {
	final BaseActivity activity;
	private final String prefix;
	private final String suffix;

	BaseSendCallback(BaseActivity activity, String prefix, String suffix) {
		this.activity = activity;
		this.prefix = prefix;
		this.suffix = suffix;
	}

	@Override
	public void onError(int code, String message) {
		activity.isSendMessage = false;
		activity.closeLoadDialog();
		LogUtil.error(BaseActivity.TAG, message);
		activity.mBroadcastHandler.sendEmptyMessage(163);
		// The suffix replaces the missing URL; for example, prefix "Look" with suffix "app" sends
		// "Look app".
		activity.sendMessage(prefix + " " + suffix);
	}

	@Override
	public void onMessage(Message msg) {
		activity.closeLoadDialog();
		// msg.obj must be a String or null; a null value is sent as the text "null".
		final String url = (String) msg.obj;
		String message = prefix + " " + url;
		activity.sendMessage(message);
	}
}
