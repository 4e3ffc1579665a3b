/*
 * Click handler for the call dialog's cancel button; it dismisses the dialog that showCallDialog
 * built and stored in the activity.
 */
package com.valnefen.view.page.point;

import android.view.View;

class CallDialogCancelListener implements View.OnClickListener {
	final PointsActivity pointsActivity;

	CallDialogCancelListener(PointsActivity pointsactivity) {
		pointsActivity = pointsactivity;
	}

	@Override
	public void onClick(View v) {
		pointsActivity.dialog.dismiss();
	}
}
