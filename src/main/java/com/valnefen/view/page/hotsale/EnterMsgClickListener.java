/*
 * Click listener that reads the OrderItem stored as the clicked view's tag and passes it to the
 * fragment's onClickenterMsg, so that tag must be an OrderItem.
 */
package com.valnefen.view.page.hotsale;

import android.view.View;
import android.view.View.OnClickListener;

import com.valnefen.model.OrderItem;

class EnterMsgClickListener implements OnClickListener {
	final IndexFragment fragment;

	EnterMsgClickListener(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onClickenterMsg((OrderItem) v.getTag());
	}
}
