/*
 * An auth callback for ForwardActivity. Success calls startApp. An error is logged as a warning
 * and closes the page only when its code is 0; other codes leave the page open.
 */
package com.valnefen.view.page;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.LogUtil;

class ForwardAuthCallback implements AuthCallback {
	final ForwardActivity activity;

	ForwardAuthCallback(ForwardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(AuthResult result) {
		activity.startApp();
	}

	@Override
	public void onError(int code, String message) {
		LogUtil.warn(ForwardActivity.TAG, message);
		if (code == 0)
			activity.closePage();
	}
}
