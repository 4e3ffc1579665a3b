/*
 * Reports every long press on the web view as handled, so no default long-press action runs.
 */
package com.valnefen.view.page.common.web;

import android.view.View;

class LongClickConsumer implements View.OnLongClickListener {
	final WebPageView webView;
	
	LongClickConsumer(WebPageView webView){
		this.webView = webView;
	}
	
	@Override
	public boolean onLongClick(View view) {
		// 消费长按事件
		return true;
	}

}
