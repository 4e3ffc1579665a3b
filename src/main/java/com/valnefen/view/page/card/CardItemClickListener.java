/*
 * Opens the card-and-coupon screen for a tapped row of the card list, passing that row's card
 * under the "cardInfo" extra.
 */
package com.valnefen.view.page.card;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class CardItemClickListener implements AdapterView.OnItemClickListener {
	final PasscardListActivity activity;

	CardItemClickListener(PasscardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity,
				CardAndCouponActivity.class);
		intent.putExtra("cardInfo", (Serializable)activity.listdata.get(position));
		activity.startActivity(intent);
	}

}
