/*
 * An auth callback for StartActivity. Success, and an error with code 0, both first remove
 * LoginActivity from the activity stack. If manager.isTackTop() is true, what 3 is then posted to
 * continue start-up. Otherwise success opens MainActivity and clears the rest of the stack, while
 * the error path just finishes the activity. Other error codes are only logged.
 */
package com.valnefen.view.page;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.auth.view.page.LoginActivity;
import com.valnefen.utils.LogUtil;

class StartAuthCallback implements AuthCallback {
	final StartActivity activity;

	StartAuthCallback(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(AuthResult result) {
		activity.tack.removeActivity(activity.tack.getActivityByClass(LoginActivity.class));
		if (activity.manager.isTackTop()) {
			activity.handler.sendEmptyMessage(3);
		} else {
			// These are the same extras and stack trim as the code-0 path in BaseLoginCallback.
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("isNotifit", true);
			intent.putExtra("exit", true);
			intent.putExtra("index", 0);
			activity.startActivity(intent);
			activity.tack.popAllActivityExceptOne(MainActivity.class);
		}
	}

	@Override
	public void onError(int code, String message) {
		LogUtil.warn("StartActivity", message);
		if (code == 0) {
			activity.tack.removeActivity(activity.tack.getActivityByClass(LoginActivity.class));
			if (activity.manager.isTackTop()) {
				activity.handler.sendEmptyMessage(3);
			}else {
				activity.finish();
			}
		}
	}
}
