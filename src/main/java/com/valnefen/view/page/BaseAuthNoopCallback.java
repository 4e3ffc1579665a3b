/*
 * Discards every auth result the same way BaseAuthIgnoreCallback does, since both callbacks are
 * empty and the activity goes unused.
 */
package com.valnefen.view.page;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;

class BaseAuthNoopCallback implements AuthCallback {
	final BaseActivity activity;

	BaseAuthNoopCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(AuthResult result) {}

	@Override
	public void onError(int code, String message) {}
}
