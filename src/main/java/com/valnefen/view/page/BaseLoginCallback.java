/*
 * An auth callback that acts only on an error with code 0, switching the app to an anonymous
 * identity and reopening the main page. It sets the account, UUID and account id in AuthConfig's
 * static fields and saves each to preferences. It then sets four list flags to true, starts
 * MainActivity with extras and pops every other activity. Success and any other error code do
 * nothing.
 */
package com.valnefen.view.page;

import android.content.Intent;

import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.PrefsUtil;

class BaseLoginCallback implements AuthCallback {
	final BaseActivity activity;

	BaseLoginCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(AuthResult result) {}

	@Override
	public void onError(int code, String message) {
		// Only code 0 takes this path; any other code leaves the current session values untouched.
		if (code == 0) {
			// Each static field is assigned first and then saved under its own key, so the
			// in-memory and stored values match.
			AuthConfig.currentAccount = "123456789";
			PrefsUtil.getInstance(activity.getApplicationContext()).putString("current_account",
					AuthConfig.currentAccount);
			AuthConfig.currentUuid = AuthConfig.getAnonUuid(activity.getApplicationContext());
			PrefsUtil.getInstance(activity.getApplicationContext()).putString("current_uuid",
					AuthConfig.currentUuid);
			AuthConfig.accountId = AuthConfig.getAnonUserId(activity.getApplicationContext());
			PrefsUtil.getInstance(activity.getApplicationContext()).putString("account_id", AuthConfig.accountId);

			// All four flags are written as true together each time this branch runs.
			PrefsUtil.getInstance(activity.getApplicationContext()).putBoolean("saleList", true);
			PrefsUtil.getInstance(activity.getApplicationContext()).putBoolean("favList", true);
			PrefsUtil.getInstance(activity.getApplicationContext()).putBoolean("favgoodList", true);
			PrefsUtil.getInstance(activity.getApplicationContext()).putBoolean("shopcart", true);

			// MainActivity is started first, and only then is the activity stack trimmed down to
			// MainActivity.
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("isNotifit", true);
			intent.putExtra("exit", true);
			intent.putExtra("index", 0);
			activity.startActivity(intent);
			activity.tack.popAllActivityExceptOne(MainActivity.class);
		}
	}
}
