/*
 * Retry button listener that reloads the current page in webPageView and then hides errorView.
 */
package com.valnefen.view.page.activity;

import android.view.View;

class WebViewRetryListener implements View.OnClickListener {
	
	final WebViewActivity activity;
	
	WebViewRetryListener(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.webPageView.reload();
		activity.errorView.setVisibility(View.GONE);
	}
	
}
