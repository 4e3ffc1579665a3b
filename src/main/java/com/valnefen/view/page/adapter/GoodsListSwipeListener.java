package com.valnefen.view.page.adapter;

import com.valnefen.view.page.common.swipemenu.SimpleSwipeListener;
import com.valnefen.view.page.common.swipemenu.SwipeLayout;

//侧滑
class GoodsListSwipeListener extends SimpleSwipeListener{

	final GoodsListAdapter adapter;
	
	GoodsListSwipeListener(GoodsListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClose(SwipeLayout layout) {
		super.onClose(layout);
		if (adapter.currOpenLay == layout) {
			adapter.isOpen = false;
			adapter.currOpenLay = null;
		}
	}

	@Override
	public void onOpen(SwipeLayout layout) {
		// Opening sets isOpen and currOpenLay; onClose clears them when the tracked row closes.
		adapter.isOpen = true;
		// 当前开启的侧滑
		adapter.currOpenLay = layout;
	}

}
