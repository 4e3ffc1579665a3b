/*
 * Click handler for the call row that opens PointsActivity's call dialog through showCallDialog.
 */
package com.valnefen.view.page.point;

import android.view.View;

class CallClickListener implements View.OnClickListener {
	final PointsActivity pointsActivity;

	CallClickListener(PointsActivity pointsactivity) {
		pointsActivity = pointsactivity;
	}

	@Override
	public void onClick(View v) {
		pointsActivity.showCallDialog();
	}
}
