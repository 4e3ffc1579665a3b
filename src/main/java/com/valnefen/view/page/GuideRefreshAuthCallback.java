/*
 * An auth callback that sends a broadcast with action com.refersh.orglist on success, for any
 * registered receiver; errors are dropped.
 */
package com.valnefen.view.page;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;

class GuideRefreshAuthCallback implements AuthCallback {
	final GuideActivity activity;

	GuideRefreshAuthCallback(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(AuthResult result) {
		Intent intent = new Intent("com.refersh.orglist");
		activity.sendBroadcast(intent);
	}

	@Override
	public void onError(int code, String message) {
	}
}
