/*
 * Cancel button handler for a FunctionSettingActivity dialog; it does nothing, so the dialog's own
 * dismissal is the only effect.
 */
package com.valnefen.view.page.user;

import android.content.DialogInterface;

class FunctionSettingCancelListener implements
		DialogInterface.OnClickListener {

	final FunctionSettingActivity activity;

	FunctionSettingCancelListener(
            FunctionSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
