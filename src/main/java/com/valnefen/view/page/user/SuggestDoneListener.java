/*
 * Dismisses SuggestActivity's dialog first and then finishes the activity.
 */
package com.valnefen.view.page.user;

import android.view.View;

class SuggestDoneListener implements View.OnClickListener {
	final SuggestActivity activity;

	SuggestDoneListener(SuggestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.finish();
	}

}
