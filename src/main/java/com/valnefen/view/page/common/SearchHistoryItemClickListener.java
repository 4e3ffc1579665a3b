/*
 * Handles a tap on a search-history row in SearchActivity by hiding the keyboard, moving focus off
 * the search box and storing the chosen keyword.
 */
package com.valnefen.view.page.common;

import android.view.View;
import android.widget.AdapterView;

import com.valnefen.model.AuthToken;

/**  
 * 
 * 关键词列表点击事件
 */
class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener{

	final SearchActivity activity;
	
	SearchHistoryItemClickListener(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long arg3) {
		activity.hideInputWindow(activity.edit_search);
		activity.searchLay.requestFocus();
		activity.edit_search.clearFocus();
		// The row view must carry an AuthToken as its tag, or this cast throws ClassCastException.
		activity.keyWordInfo = (AuthToken)v.getTag();
		activity.handler.sendEmptyMessageDelayed(10001,500);
	}

}
