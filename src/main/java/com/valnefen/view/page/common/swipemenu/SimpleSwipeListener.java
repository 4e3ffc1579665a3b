package com.valnefen.view.page.common.swipemenu;

/**
 * 侧滑打开/关闭的回调, 需要哪个覆盖哪个
 */
public class SimpleSwipeListener {

	public void onOpen(SwipeLayout layout) {
	}

	public void onClose(SwipeLayout layout) {
	}
}
