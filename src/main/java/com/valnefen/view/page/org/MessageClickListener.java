/*
 * Click handler that reads the OrderItem stored as the clicked view's tag and hands it to the shop
 * cart fragment's onClickenterMsg.
 */
package com.valnefen.view.page.org;

import android.view.View;

import com.valnefen.model.OrderItem;

class MessageClickListener implements View.OnClickListener {

	final ShopCartFragment fragment;
	
	MessageClickListener(ShopCartFragment outerContext) {
		this.fragment = outerContext;
	}
	
	@Override
	public void onClick(View view) {
		// The cast requires every view using this listener to carry an OrderItem tag; any other
		// tag type throws ClassCastException.
		OrderItem item = (OrderItem) view.getTag();
		fragment.onClickenterMsg(item);
	}
}
