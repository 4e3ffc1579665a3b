/*
 * Maps the confirm dialog's buttons onto the pending JavaScript result: the positive button
 * confirms it, the negative button cancels it, and any other button leaves it pending.
 */
package com.valnefen.view.page.common.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

class PromptDialogListener implements DialogInterface.OnClickListener{
	final WebPageView webView;
	private final JsResult result;
	
	PromptDialogListener(WebPageView webView, JsResult result) {
	  this.webView = webView;
	  this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			result.confirm();
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			result.cancel();
			break;
		}
	}
}
