/*
 * Click listener that finishes the WXEntryActivity it was built with, closing it without sharing.
 */
package com.valnefen.wxapi;

import android.view.View;

class WeixinButtonListener implements View.OnClickListener {

	final WXEntryActivity activity;

	WeixinButtonListener(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
