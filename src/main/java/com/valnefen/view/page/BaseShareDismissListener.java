/*
 * A click listener that closes the share dialog, then destroys sinaPicShare if it exists and nulls
 * the field so it cannot be destroyed twice.
 */
package com.valnefen.view.page;

import android.view.View;

class BaseShareDismissListener implements View.OnClickListener {
	final BaseActivity activity;

	BaseShareDismissListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeShareDialog();
		if (activity.sinaPicShare != null) {
			activity.sinaPicShare.onDestroy();
			activity.sinaPicShare = null;
		}
	}
}
