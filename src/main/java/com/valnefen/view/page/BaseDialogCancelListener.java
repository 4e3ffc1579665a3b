/*
 * A dialog button listener whose onClick does nothing, for buttons that need a listener but have
 * no action of their own.
 */
package com.valnefen.view.page;

import android.content.DialogInterface;

class BaseDialogCancelListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	BaseDialogCancelListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
