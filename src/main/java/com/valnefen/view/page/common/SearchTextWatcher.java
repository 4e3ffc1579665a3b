/*
 * Reacts to each edit of the search field. Non-blank text shows the clear icon and calls
 * SearchActivity.think with the keyword. Blank text hides the suggestions and restores the hot
 * keyword and history views.
 */
package com.valnefen.view.page.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 
 * 输入框监听：有内容时联想，清空时回到热门关键词和搜索历史
 */
class SearchTextWatcher implements TextWatcher{

	final SearchActivity activity;
	
	SearchTextWatcher(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimmed, so typing only spaces takes the empty branch.
		String keyWord = s.toString().trim();
		if (keyWord.length() > 0) {
			activity.imgClean.setVisibility(View.VISIBLE);
			activity.think(keyWord);
		} else {
			activity.imgClean.setVisibility(View.GONE);
			activity.thinkList.clear();
			activity.thinkLay.setVisibility(View.GONE);
			activity.setHotKey();
			activity.setHistory();
		}
	}
}
