/*
 * Dispatches messages for the news screen. Codes 1104 and 1123 carry network results. Codes 227,
 * 228 and 239 carry web bridge replies that run script in mWebView. Codes 240, 241, 242, 0 and
 * -100 change the title, error page or loading dialog. A Bundle in obj is read once up front so
 * every bridge case shares the built script.
 */
package com.valnefen.view.page.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnefen.utils.StringUtils;

class NewsInfoHandler extends Handler {
	final NewsInfoActivity activity;
	
	NewsInfoHandler(NewsInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		// only the web bridge replies carry a Bundle; 1123/1104 carry the activity or an error code
		Bundle data = msg.obj instanceof Bundle ? (Bundle) msg.obj : null;
		// The script stays empty unless obj held a Bundle; 227 and 228 load whatever value it has.
		String jsURL = "";
		if (data != null) {
			String callblackName = data.getString("callback");
			String result = data.getString("result");
			// For example, callback "cb" and result "ok" give
			// javascript:N2H_getAndriodResponseCallback('cb')('ok'). Both values pass through
			// StringUtils.escapeString before going inside the quotes.
			jsURL = "javascript:N2H_getAndriodResponseCallback(" + "'" + StringUtils.escapeString(callblackName) + "')(" + "'" + StringUtils.escapeString(result) + "')";
		}
		switch (msg.what) {
		case 1104:
			activity.onRequestFailed((String) msg.obj);
			break;
		case 1123:
			activity.onRequestSucess(msg.obj, msg.arg1);
			break;
		case 227:
			activity.mWebView.loadUrl(jsURL);
			break;
		case 239:
			if (data != null) {
				String call = data.getString("call");
				activity.mWebView.loadUrl(call);
			}
			break;
		case 228:
			activity.mWebView.loadUrl(jsURL);
			break;
		case 240:
			// 设置对应的标题
			if (data != null) {
				String title = data.getString("title");
				if (!StringUtils.isEmpty(title) && activity.mTitTextView != null) {
					activity.mTitTextView.setText(title);
				}
			}
			break;
		case 241:
			if (data != null) {
				int action = data.getInt("type");
				activity.showErrorPage(action);
			}
			break;
		case 242: {
			if (data != null) {
				int action = data.getInt("type");
				// A missing "type" reads as 0 from the Bundle, so only an explicit 1 opens the
				// dialog; anything else closes it.
				if (action == 1) {
					activity.createLoadingDialog(activity, "", false, false, true);
				} else {
					activity.closeLoadDialog();
				}
			}
			break;
		}
		case 0: {
			activity.closeLoadDialog();
			break;
		}
		// The news page web client posts -100 five seconds after a page starts, so a dialog still
		// open by then closes here.
		case -100: {
			activity.closeLoadDialog();
			break;
		}
		default:
			break;
		}
	}
}
