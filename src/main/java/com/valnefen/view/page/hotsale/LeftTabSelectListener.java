package com.valnefen.view.page.hotsale;

import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.common.tabview.ViewLeft;

class LeftTabSelectListener implements ViewLeft.OnSelectListener {

	final HotSaleListFragment fragment;

	LeftTabSelectListener(HotSaleListFragment frag) {
		fragment = frag;
	}

	@Override
	public void getValue(String id, int level, String category, boolean isRoot,
			boolean needRefresh) {
		fragment.closeLoadDialog();
		// Pending requests are dropped only for a reload; restoring the labels in onShow must not
		// cancel the loads the page has just queued.
		if (needRefresh) {
			HttpTaskManager.getInstance().pauseTasks();
		}
		// The chosen id, level and label are stored before the refresh. Only this tab passes
		// isRoot through; the others always pass true.
		fragment.currCategoryId = id;
		fragment.currCategoryLevel = level;
		fragment.leftLastCategory = category;
		fragment.onRefresh(fragment.viewLeft, category, isRoot, needRefresh);
	}

}
