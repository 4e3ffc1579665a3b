/*
 * Handles the search key on the merchant search box. With text in the box it runs the activity's
 * search and hides the soft keyboard; with an empty box it shows a short prompt.
 */
package com.valnefen.card.view.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.utils.StringUtils;

/**
 * 搜索商家侦听器 class
 * 
 */
class SearchOrgEditorActionListener implements TextView.OnEditorActionListener {
	// activity
	final SearchOrgActivity activity;

	SearchOrgEditorActionListener(SearchOrgActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (!StringUtils.isEmpty(activity.searchEdit.getText().toString())) {
				// 搜索并隐藏软键盘
				activity.searchOrgs(activity.searchEdit.getText().toString());
				activity.hideInputWindow(activity.searchEdit);
			} else {
				activity.showToast("请输入搜索内容", Toast.LENGTH_SHORT);
				// Returning true consumes the search action when the box is empty; with text,
				// false lets the default editor handling continue.
				result = true;
			}
		}
		return result;
	}

}
