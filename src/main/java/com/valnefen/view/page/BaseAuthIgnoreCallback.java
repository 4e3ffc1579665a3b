/*
 * An auth callback that discards both outcomes: onSuccess and onError are empty, and the stored
 * activity is never read here.
 */
package com.valnefen.view.page;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;

class BaseAuthIgnoreCallback implements AuthCallback {
	final BaseActivity activity;

	BaseAuthIgnoreCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(AuthResult result) {}

	@Override
	public void onError(int code, String message) {}
}
