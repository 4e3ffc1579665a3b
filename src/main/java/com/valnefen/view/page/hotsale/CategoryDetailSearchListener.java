/*
 * Opens the search screen from the category detail screen. It first closes the load dialog and
 * cancels every queued task in the shared HttpTaskManager.
 */
package com.valnefen.view.page.hotsale;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.common.SearchActivity;

class CategoryDetailSearchListener implements OnClickListener {
	final CategoryDetailActivity activity;

	CategoryDetailSearchListener(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAllTasks();
		Intent searchIntent = new Intent(activity, SearchActivity.class);
		activity.startActivity(searchIntent);
	}
}
