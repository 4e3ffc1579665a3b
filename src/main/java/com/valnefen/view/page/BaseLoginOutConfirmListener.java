/*
 * The confirm button of the login-out dialog calls the activity's reLogin first and then dismisses
 * loginOutDialog, so that field must be non-null by then.
 */
package com.valnefen.view.page;

import android.content.DialogInterface;

class BaseLoginOutConfirmListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	BaseLoginOutConfirmListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.reLogin();
		activity.loginOutDialog.dismiss();
	}
}
