/*
 * Dismisses SuggestActivity's dialog and leaves the activity open.
 */
package com.valnefen.view.page.user;

import android.view.View;

class SuggestDismissListener implements View.OnClickListener {
	final SuggestActivity activity;

	SuggestDismissListener(SuggestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
