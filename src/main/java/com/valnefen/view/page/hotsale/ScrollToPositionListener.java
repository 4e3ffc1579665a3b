/*
 * On click, closes the loading dialog, pauses queued HTTP tasks and jumps the scroll view to
 * screenWidth divided by scal, truncated to int.
 */
package com.valnefen.view.page.hotsale;

import android.view.View;

import com.valnefen.utils.dialog.HttpTaskManager;

class ScrollToPositionListener implements View.OnClickListener {

	final HotSaleListFragment fragment;

	ScrollToPositionListener(HotSaleListFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		fragment.closeLoadDialog();
		HttpTaskManager.getInstance().pauseTasks();
		fragment.scrollView.scrollTo(0, (int) (fragment.screenWidth / fragment.scal));
	}
}
