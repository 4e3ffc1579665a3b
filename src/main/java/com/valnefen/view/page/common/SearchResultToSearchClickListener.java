/*
 * Leaves the search results for a new SearchActivity: it closes the loading dialog, cancels all
 * pending HTTP tasks, starts SearchActivity and finishes this activity.
 */
package com.valnefen.view.page.common;

import android.content.Intent;
import android.view.View;

import com.valnefen.utils.dialog.HttpTaskManager;

class SearchResultToSearchClickListener implements View.OnClickListener{

	final SearchResultActivity activity;
	
	SearchResultToSearchClickListener(SearchResultActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		Intent intent = new Intent(activity,SearchActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
