/*
 * Closes the delete screen's confirmation dialog when the bound view is clicked.
 */
package com.valnefen.view.page.card;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final DelCardActivity activity;

	DialogDismissListener(DelCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
