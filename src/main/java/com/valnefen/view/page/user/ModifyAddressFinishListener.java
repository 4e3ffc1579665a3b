/*
 * Dialog button handler that only finishes the address activity when pressed, leaving the page at
 * once.
 */
package com.valnefen.view.page.user;

import android.content.DialogInterface;

class ModifyAddressFinishListener implements DialogInterface.OnClickListener {
	final ModifyAddressActivity activity;

	ModifyAddressFinishListener(ModifyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
