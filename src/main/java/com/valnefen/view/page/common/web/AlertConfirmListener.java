/*
 * Confirms the page's pending JavaScript alert when a button of its dialog is clicked, which lets
 * the waiting script continue.
 */
package com.valnefen.view.page.common.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertConfirmListener implements DialogInterface.OnClickListener{
	final WebPageView webView;
	private final JsResult result;
	
	AlertConfirmListener(WebPageView webView, JsResult result) {
	  this.webView = webView;
	  this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
