/*
 * Focus listener for the search field: gaining focus posts message 10000 so SearchHandler shows
 * the keyboard 300 ms later, and losing focus hides the keyboard at once.
 */
package com.valnefen.view.page.common;

import android.view.View;

/**
 * 
 * 输入框获得焦点时弹出键盘，失去焦点时收起
 */
class SearchFocusListener implements View.OnFocusChangeListener{

	final SearchActivity activity;
	
	SearchFocusListener(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.handler.sendEmptyMessageDelayed(10000, 300);
		} else {
			activity.hideInputWindow(v);
		}
	}
}
