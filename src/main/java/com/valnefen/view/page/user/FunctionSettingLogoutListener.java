/*
 * Confirm handler for the logout dialog: it starts a user-info query through AuthService with a
 * LogoutCallback and then, without waiting for the result, sends the activity to the login screen.
 */
package com.valnefen.view.page.user;

import android.content.DialogInterface;

import com.valnefen.auth.service.AuthService;

class FunctionSettingLogoutListener implements DialogInterface.OnClickListener {

	final FunctionSettingActivity activity;

	FunctionSettingLogoutListener(FunctionSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		AuthService.queryUserInfo(activity,
				new LogoutCallback(FunctionSettingLogoutListener.this));
		activity.exitToLogin();
	}

}
