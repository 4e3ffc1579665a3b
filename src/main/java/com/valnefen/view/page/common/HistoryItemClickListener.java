/*
 * Handles taps on the search history list. The final row clears the stored history and redraws it;
 * any other row becomes activity.keyWordInfo, and a delayed message then makes SearchHandler run
 * the search.
 */
package com.valnefen.view.page.common;

import android.view.View;
import android.widget.AdapterView;

import com.valnefen.data.DaoManager2;

/**
 * 
 * 搜索历史点击事件：最后一行清空历史，其他行按该词搜索
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener{

	final SearchActivity activity;
	
	HistoryItemClickListener(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// With an empty list, size() - 1 is -1, which no position matches.
		if (position == activity.searcShowHistory.size() - 1) {
			// 清空历史
			DaoManager2.getInstance(activity.getApplicationContext()).getShopCartTable().deleteAll();
			activity.setHistory();
			return;
		}
		activity.hideInputWindow(activity.edit_search);
		activity.searchLay.requestFocus();
		activity.edit_search.clearFocus();
		activity.keyWordInfo = activity.searcShowHistory.get(position);
		// SearchHandler reads keyWordInfo only when message 10001 runs 500 ms later, so it
		// searches for whatever value keyWordInfo holds at that moment.
		activity.handler.sendEmptyMessageDelayed(10001, 500);
	}
}
