/*
 * Passes a delete button's Integer tag, as row position, to the message favourites adapter's
 * IOperation callback when one is set.
 */
package com.valnefen.view.page.adapter;

import android.view.View;

class MessageFavDeleteListener implements View.OnClickListener{

	final MessageFavListAdapter adapter;
	
	MessageFavDeleteListener(MessageFavListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		if (adapter.IOperation != null) {
			adapter.IOperation.delete(pos);
		}
	}

}
