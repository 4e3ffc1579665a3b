/*
 * Ties ProtocolActivity's loading dialog to page loads in its web view. The dialog is shown when a
 * page starts and closed when the page finishes or fails.
 */
package com.valnefen.view.page.user;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProtocolWebViewClient extends WebViewClient {
	final ProtocolActivity activity;
	
	ProtocolWebViewClient(ProtocolActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// The dialog is closed both here and on error, so either way a load can end, the dialog
		// does not stay open.
		activity.closeLoadDialog();
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.showLoading(false);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.closeLoadDialog();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
