/*
 * Handles web bridge replies for WebViewActivity. Codes 227 and 228 run the callback script built
 * from the Bundle's callback and result. Code 239 loads the Bundle's call URL, and code 0 closes
 * the loading dialog.
 */
package com.valnefen.view.page.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnefen.utils.StringUtils;

class WebViewActivityHandler extends Handler {

	final WebViewActivity activity;
	
	WebViewActivityHandler(WebViewActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public void dispatchMessage(Message msg) {
		// obj is cast to Bundle without a check, so every message sent here must carry a Bundle or
		// null.
		Bundle data = (Bundle) msg.obj;
		String jsURL = "";
		if (data != null) {
			String callblackName = data.getString("callback");
			String result = data.getString("result");
			// For example, callback "cb" and result "ok" give
			// javascript:N2H_getAndriodResponseCallback('cb')('ok'), with both values escaped.
			jsURL = "javascript:N2H_getAndriodResponseCallback(" + "'" + StringUtils.escapeString(callblackName) + "')(" + "'" + StringUtils.escapeString(result) + "')";
		}
		switch (msg.what) {
		case 227:
			activity.webPageView.loadUrl(jsURL);
			break;
		case 228:
			activity.webPageView.loadUrl(jsURL);
			break;
		case 239:
			if (data != null) {
				String call = data.getString("call");
				activity.webPageView.loadUrl(call);
			}
			break;
		case 0: {
			activity.closeLoadDialog();
			break;
		}
		default:
			break;
		}
	}
	
}
