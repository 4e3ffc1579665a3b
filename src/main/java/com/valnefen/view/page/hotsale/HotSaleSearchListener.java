/*
 * Opens SearchActivity from the hot-sale list. Before that it closes the loading dialog, pauses
 * queued HTTP tasks and sets the fragment's isOnStartCount flag.
 */
package com.valnefen.view.page.hotsale;

import android.content.Intent;
import android.view.View;

import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.common.SearchActivity;

class HotSaleSearchListener implements View.OnClickListener {


	final HotSaleListFragment fragment;

	HotSaleSearchListener(HotSaleListFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		fragment.closeLoadDialog();
		HttpTaskManager.getInstance().pauseTasks();
		fragment.isOnStartCount = true;
		Intent goodSearch = new Intent(fragment.getActivity(),
				SearchActivity.class);
		fragment.startActivity(goodSearch);
	}
}
