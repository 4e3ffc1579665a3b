/*
 * Calls startOrgList on a successful auth and also on an error with code 0; any other error code
 * does nothing.
 */
package com.valnefen.view.page;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;

class GuideOrgAuthCallback implements AuthCallback {
	final GuideActivity activity;

	GuideOrgAuthCallback(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(AuthResult result) {
		activity.startOrgList();
	}

	@Override
	public void onError(int code, String message) {
		if (code == 0)
			activity.startOrgList();
	}
}
