/*
 * Handles a tap on a search-suggestion row in SearchActivity by hiding the keyboard, dropping
 * focus from the search box and storing the chosen keyword.
 */
package com.valnefen.view.page.common;

import android.view.View;
import android.widget.AdapterView;

import com.valnefen.model.AuthToken;

/**
 * 
 * 关键词列表点击事件
 */
class SearchSuggestItemClickListener implements AdapterView.OnItemClickListener{

	final SearchActivity activity;
	
	SearchSuggestItemClickListener(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
		activity.hideInputWindow(activity.edit_search);
		activity.searchLay.requestFocus();
		activity.edit_search.clearFocus();
		activity.keyWordInfo = (AuthToken)v.getTag();
		// Message 10001 reaches SearchActivity's handler 500 ms later, after the row's AuthToken
		// tag has been stored in keyWordInfo.
		activity.handler.sendEmptyMessageDelayed(10001,500);
	}
}
