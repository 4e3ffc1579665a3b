/*
 * A click listener whose only action is closing the activity's tip dialog through closeTipDialog.
 */
package com.valnefen.view.page;

import android.view.View;

class BaseTipCloseClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BaseTipCloseClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeTipDialog();
	}
}
