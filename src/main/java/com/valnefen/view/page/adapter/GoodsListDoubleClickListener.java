/*
 * Implements SwipeLayout's double-click callback for goods-list rows and holds a reference to the
 * owning GoodsListAdapter.
 */
package com.valnefen.view.page.adapter;

import com.valnefen.view.page.common.swipemenu.SwipeLayout;

class GoodsListDoubleClickListener implements SwipeLayout.DoubleClickListener{

	final GoodsListAdapter adapter;
	
	GoodsListDoubleClickListener(GoodsListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDoubleClick(SwipeLayout layout, boolean surface) {
		
	}

}
