/*
 * Turns messages from the page's script bridge into actions on the WebEngineActivity, chosen by
 * msg.what: closing or showing the loading dialog, setting the title, showing the error page, or
 * loading a javascript: URL into the web view.
 */
package com.valnefen.view.page.common.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnefen.utils.StringUtils;

class ActivityMessageHandler extends Handler {
	final WebEngineActivity activity;

	ActivityMessageHandler(WebEngineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		// msg.obj must be a Bundle or null; any other object makes this cast throw.
		Bundle bundle = (Bundle) msg.obj;
		String call = "";
		if(bundle != null){
			String result = bundle.getString("result");
			String callback = bundle.getString("callback");
			// Built for every message that has a bundle, but loaded only for 227 and 228. The
			// result is escaped by transferred so it can sit inside the single quotes, and a
			// missing callback appears as the text null.
			call = "javascript:N2H_getAndriodResponseCallback('"+callback+"')('"+activity.transferred(result)+"')";
		}
		switch (msg.what) {
		// 关闭loadingDialog
		case 0:
			activity.closeLoadDialog();
			break;
		//更新标题
		case 240:
			if(bundle != null){
				String title = bundle.getString("title");
				if(!StringUtils.isEmpty(title)){
					if(activity.mTitTextView != null)
						activity.mTitTextView.setText(title);
				}
			}
			break;
		case 227:
			((WebEngineActivity) this.activity).webPageView.loadUrl(call);
			break;
		case 228:
			((WebEngineActivity) this.activity).webPageView.loadUrl(call);
			break;
		// 显示或关闭loadingDialog
		case 242:
			if(bundle != null){
				int type = bundle.getInt("type");
				if(type == 1){
					// Type 1 shows the dialog; any other value, including 0 when the key is
					// absent, closes it.
					activity.createLoadingDialog(activity, "", false, false, true);
				}else{
					activity.closeLoadDialog();
				}
			}
			break;
		// 显示错误页面
		case 241:
			if(bundle != null){
				int type = bundle.getInt("type");
				activity.showErrorPage(type);
			}
			break;
		// 执行传入的js调用
		case 239:
			if(bundle != null){
				String result = bundle.getString("call");
				((WebEngineActivity) this.activity).webPageView.loadUrl(result);
			}
			break;
		default:
			break;
		}
	}

}
