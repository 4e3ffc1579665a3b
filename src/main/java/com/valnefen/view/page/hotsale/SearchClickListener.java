/*
 * Opens the search screen from the index fragment after closing its load dialog and cancelling
 * every queued task in the shared HttpTaskManager. A fresh intent without extras is built on each
 * click.
 */
package com.valnefen.view.page.hotsale;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.common.SearchActivity;

class SearchClickListener implements OnClickListener {
	final IndexFragment fragment;

	SearchClickListener(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAllTasks();
		Intent searchIntent = new Intent(fragment.getActivity(), SearchActivity.class);
		fragment.startActivity(searchIntent);
	}
}
