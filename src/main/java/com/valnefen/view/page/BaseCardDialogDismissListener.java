/*
 * A click listener that dismisses the activity's card dialog when one exists; a null cardDialog
 * makes the click do nothing.
 */
package com.valnefen.view.page;

import android.view.View;

class BaseCardDialogDismissListener implements View.OnClickListener {
	final BaseActivity activity;

	BaseCardDialogDismissListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.cardDialog != null)
			activity.cardDialog.dismiss();
	}
}
