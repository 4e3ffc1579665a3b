package com.valnefen.view.page.org;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 积分规则页面内的链接仍在本页面的WebView中打开
 */
class DetailWebViewClient extends WebViewClient {
	final CardDetailActivity activity;

	DetailWebViewClient(CardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
