/*
 * Starts a search when the keyboard's search action is pressed with non-blank text. It hides the
 * keyboard, wraps the keyword in an AuthToken stored as activity.keyWordInfo, and posts message
 * 10001, which SearchHandler handles 500 ms later. Blank input gets a toast instead.
 */
package com.valnefen.view.page.common;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.model.AuthToken;
import com.valnefen.utils.StringUtils;

/**
 * 
 * 键盘搜索键：按输入的关键词搜索
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener{

	final SearchActivity activity;
	
	SearchEditorActionListener(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		// Any other editor action falls through and returns false.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String keyWord = activity.edit_search.getText().toString().trim();
			// The input is trimmed first, so text made only of spaces counts as empty.
			if (!StringUtils.isEmpty(keyWord)) {
				activity.hideInputWindow(activity.edit_search);
				activity.searchLay.requestFocus();
				activity.edit_search.clearFocus();
				// 2 = 按关键词搜索
				AuthToken info = new AuthToken();
				info.setToken(keyWord);
				info.setExpireTime(2);
				activity.keyWordInfo = info;
				activity.handler.sendEmptyMessageDelayed(10001, 500);
			} else {
				activity.showToast("请输入搜索内容", Toast.LENGTH_SHORT);
				// The action is consumed only in the blank-input case.
				result = true;
			}
		}
		return result;
	}
}
