// Stand-in for the Tencent QQ open SDK (com.tencent.tauth). QQ itself is not rebuilt: a share is
// kept (the last one's parameters) and answered as done, onComplete({"ret":0}) on the main thread,
// as QQ answers when the user comes back from it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private final String appId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Bundle lastShare;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	/** Releases the pending answers and the kept share. */
	public void a() {
		handler.removeCallbacksAndMessages(null);
		lastShare = null;
	}

	private void share(Bundle params, final IUiListener listener) {
		lastShare = new Bundle(params);
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0).put("appid", appId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
