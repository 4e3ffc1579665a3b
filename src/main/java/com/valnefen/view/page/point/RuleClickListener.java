/*
 * Click handler for the points-rule row that opens ProtocolActivity with type 7 and with the orgId
 * and cardId that PointsActivity read from its intent.
 */
package com.valnefen.view.page.point;

import android.content.Intent;
import android.view.View;

import com.valnefen.view.page.user.ProtocolActivity;

class RuleClickListener implements View.OnClickListener {
	final PointsActivity pointsActivity;

	RuleClickListener(PointsActivity pointsactivity) {
		pointsActivity = pointsactivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(pointsActivity, ProtocolActivity.class);
		intent.putExtra("type", 7);
		intent.putExtra("orgId", pointsActivity.orgId);
		intent.putExtra("cardId", pointsActivity.cardId);
		pointsActivity.startActivity(intent);
	}
}
