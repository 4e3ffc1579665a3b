/*
 * Applies messages from the web page bridge to ShopCartFragment by message code. Codes 227 and 228
 * run a JavaScript callback built from the bundle's "callback" and "result", and 239 loads the
 * bundle's ready-made "call" string. Code 240 sets the title, 241 shows an error page, 242 shows
 * or hides a loading dialog, and 1000 hides the message layout.
 */
package com.valnefen.view.page.org;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valnefen.utils.StringUtils;

class WebViewMessageHandler extends Handler {

	final ShopCartFragment fragment;
	
	WebViewMessageHandler(ShopCartFragment outerContext) {
		this.fragment = outerContext;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		Bundle pdata = (Bundle) msg.obj;
		String call = "";
		if(pdata!=null){
			String result = pdata.getString("result");
			String callback = pdata.getString("callback");
			// Both values are escaped with escapeJs before going inside single-quoted JavaScript
			// literals. The callback name is passed to N2H_getAndriodResponseCallback, and the
			// function it returns is called with result.
			call = "javascript:N2H_getAndriodResponseCallback('" + StringUtils.escapeJs(callback) + "')('" + StringUtils.escapeJs(result) + "')";
		}
		switch (msg.what) {
		case 227:
			fragment.webPageView.loadUrl(call);
			break;
		case 228:
			fragment.webPageView.loadUrl(call);
			break;
		case 239:
			if (pdata != null) {
				// Code 239 replaces the built callback string with the bundle's own "call" value.
				call = pdata.getString("call");
				fragment.webPageView.loadUrl(call);
			}
			break;
		// 更改标题类型
		case 240:
			if (pdata != null) {
				String title = pdata.getString("title");
				if (!StringUtils.isEmpty(title) && fragment.mTitTextView != null) {
					fragment.mTitTextView.setText(title);
				}
			}
			break;
		case 241:
			if (pdata != null) {
				int error = pdata.getInt("type");
				fragment.showErrorPage(error);
			}
			break;
		case 242:
			if (pdata != null) {
				int type = pdata.getInt("type");
				// A type of 1 opens the loading dialog; any other value closes it.
				if (type == 1) {
					fragment.createLoadingDialog(fragment.getActivity(), "", false, true);
				} else {
					fragment.closeLoadDialog();
				}
			}
			break;
		case 1000:
			// Only a visible layout is hidden; a null or already-hidden layout is left alone.
			if (fragment.msgLayout != null && fragment.msgLayout.getVisibility() == View.VISIBLE) {
				fragment.msgLayout.setVisibility(View.GONE);
			}
			break;
			
		default:
			break;
		}
	}
	
}
