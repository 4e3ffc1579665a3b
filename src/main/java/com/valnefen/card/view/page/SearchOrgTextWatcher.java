/*
 * Handles everything in onTextChanged. Any text shows the clear button. An empty field hides it
 * and calls searchOrgs with an empty query, so clearing the box reruns the search with no filter.
 */
package com.valnefen.card.view.page;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 搜索框输入变换侦听器 class：有内容时显示清除按钮，清空时恢复全部商户
 * 
 */
class SearchOrgTextWatcher implements TextWatcher {
	// activity
	final SearchOrgActivity activity;

	SearchOrgTextWatcher(SearchOrgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0) {
			activity.cleanButton.setVisibility(View.VISIBLE);
		} else {
			activity.cleanButton.setVisibility(View.GONE);
			activity.searchOrgs("");
		}
	}

}
