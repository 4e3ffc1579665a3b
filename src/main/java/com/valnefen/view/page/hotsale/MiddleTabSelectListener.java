package com.valnefen.view.page.hotsale;

import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.common.tabview.ViewMiddle;

class MiddleTabSelectListener implements ViewMiddle.OnSelectListener {

	final HotSaleListFragment fragment;

	MiddleTabSelectListener(HotSaleListFragment frag) {
		fragment = frag;
	}

	@Override
	public void getValue(String id, String category, boolean needRefresh) {
		fragment.closeLoadDialog();
		// Pending requests are dropped only for a reload; restoring the labels in onShow must not
		// cancel the loads the page has just queued.
		if (needRefresh) {
			HttpTaskManager.getInstance().pauseTasks();
		}
		// Stored before onRefresh. For this tab, isRoot is always true.
		fragment.currOrgId = id;
		fragment.midLastCategory = category;
		fragment.onRefresh(fragment.viewMiddle, category, true, needRefresh);
	}

}
