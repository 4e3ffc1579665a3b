/*
 * An item listener for a store list: the clicked position indexes storeList, and that store and
 * its position go to setStroeOverlay before the dialog is closed.
 */
package com.valnefen.view.page;

import android.view.View;
import android.widget.AdapterView;

import com.valnefen.view.vo.StoreInfo;

import java.util.List;

class BaseStoreItemClickListener implements AdapterView.OnItemClickListener {
	final BaseActivity activity;
	private final List<StoreInfo> storeList;

	BaseStoreItemClickListener(BaseActivity activity, List<StoreInfo> storeList) {
		this.activity = activity;
		this.storeList = storeList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// This relies on storeList matching the adapter's rows; a position past the end of the
		// list throws IndexOutOfBoundsException.
		activity.setStroeOverlay(storeList.get(position), position);
		activity.closeDialog();
	}
}
