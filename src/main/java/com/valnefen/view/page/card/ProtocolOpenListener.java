/*
 * Opens the protocol screen for the current card, choosing the protocol type by its points balance
 * and passing the card's organization and category ids.
 */
package com.valnefen.view.page.card;

import android.content.Intent;
import android.view.View;

import com.valnefen.view.page.user.ProtocolActivity;

class ProtocolOpenListener implements View.OnClickListener {
	final CardAndCouponActivity activity;

	ProtocolOpenListener(CardAndCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,ProtocolActivity.class);
		// Only a balance of exactly 1 gives type 6; 0, 2 or any other value gives type 5.
		if (activity.cardInfo.getPointsBalance()==1) {
			intent.putExtra("type", 6);
		}else {
			intent.putExtra("type", 5);
		}
		intent.putExtra("orgId", activity.cardInfo.getOrgId());
		// The "cardId" extra carries the card category id, not an id for this one card.
		intent.putExtra("cardId", activity.cardInfo.getCardCategoryId());
		activity.startActivity(intent);
	}

}
