/*
 * An auth callback whose success blanks the stored account and password preferences and then sends
 * the same broadcast action as GuideRefreshAuthCallback; errors are ignored.
 */
package com.valnefen.view.page;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.PrefsUtil;

class GuideLogoutAuthCallback implements AuthCallback {
	final GuideActivity activity;

	GuideLogoutAuthCallback(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(AuthResult result) {
		PrefsUtil.getInstance(activity.getApplicationContext()).putString(
				"accout", "");
		PrefsUtil.getInstance(activity.getApplicationContext()).putString(
				"password", "");

		// The broadcast is sent only after both preference values have been blanked.
		Intent intent = new Intent("com.refersh.orglist");
		activity.sendBroadcast(intent);
	}

	@Override
	public void onError(int code, String message) {
	}
}
