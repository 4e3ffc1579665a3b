/*
 * Runs a search for the tapped suggestion. It hides the keyboard, moves focus off the field and
 * stores that thinkList entry as keyWordInfo, then posts message 10001, which SearchHandler
 * handles 500 ms later.
 */
package com.valnefen.view.page.common;

import android.view.View;
import android.widget.AdapterView;

/**
 * 
 * 联想词列表点击事件
 */
class ThinkItemClickListener implements AdapterView.OnItemClickListener{

	final SearchActivity activity;
	
	ThinkItemClickListener(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		activity.hideInputWindow(activity.edit_search);
		activity.searchLay.requestFocus();
		activity.edit_search.clearFocus();
		// position indexes thinkList directly, so the list must stay in step with the rows the
		// adapter shows.
		activity.keyWordInfo = activity.thinkList.get(position);
		activity.handler.sendEmptyMessageDelayed(10001, 500);
	}
}
