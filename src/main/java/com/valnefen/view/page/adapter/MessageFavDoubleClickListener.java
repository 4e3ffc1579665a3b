/*
 * Implements SwipeLayout's double-click callback for message favourite rows and holds a reference
 * to the owning MessageFavListAdapter.
 */
package com.valnefen.view.page.adapter;

import com.valnefen.view.page.common.swipemenu.SwipeLayout;

class MessageFavDoubleClickListener implements SwipeLayout.DoubleClickListener{

	final MessageFavListAdapter adapter;
	
	MessageFavDoubleClickListener(MessageFavListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDoubleClick(SwipeLayout layout, boolean surface) {
		
	}

}
