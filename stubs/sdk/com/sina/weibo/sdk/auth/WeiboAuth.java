// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth): web authorisation. The sign-in page is not
// rebuilt: the account named by the system property "weibo.account" (default "weibo_user") signs in at
// once and the Weibo service stand-in (com.sina.weibo.sdk.WeiboService) issues it a token, which the
// listener gets on the main thread.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WeiboService;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void anthorize(final WeiboAuthListener listener) {
		final Bundle values = WeiboService.authorize(System.getProperty("weibo.account", "weibo_user"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
