package com.valnefen.view.page.point;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Dismisses the call dialog and opens the dialer with the merchant's customer service phone.
 */
class CallDialogSureListener implements View.OnClickListener {
	final PointsActivity pointsActivity;

	CallDialogSureListener(PointsActivity pointsactivity) {
		pointsActivity = pointsactivity;
	}

	@Override
	public void onClick(View v) {
		pointsActivity.dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + pointsActivity.phone));
		pointsActivity.startActivity(intent);
	}
}
