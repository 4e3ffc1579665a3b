/*
 * Opens the delete-card screen for the current card, passing it as "cardInfo", and then dismisses
 * the popup window.
 */
package com.valnefen.view.page.card;

import android.content.Intent;
import android.view.View;

class DelCardPopupListener implements View.OnClickListener {
	final CardAndCouponActivity activity;

	DelCardPopupListener(CardAndCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DelCardActivity.class);
		intent.putExtra("cardInfo", activity.cardInfo);
		activity.startActivity(intent);
		activity.popupWindow.dismiss();
	}

}
