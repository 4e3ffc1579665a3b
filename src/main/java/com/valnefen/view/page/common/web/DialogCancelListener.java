/*
 * Cancels the pending JavaScript result when its dialog is dismissed without a button, so the
 * page's script is not left waiting.
 */
package com.valnefen.view.page.common.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

class DialogCancelListener implements DialogInterface.OnCancelListener{
	final WebPageView webView;
	private final JsResult result;
	
	DialogCancelListener(WebPageView webView, JsResult result) {
	  this.webView = webView;
	  this.result = result;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	  result.cancel();
	}
}
