/*
 * Handles messages for MyOrderActivity's web page. msg.obj carries a Bundle with a JavaScript URL,
 * a title, an error type, a loading switch or a result for a page callback. Every message first
 * has its callback and result wrapped into a javascript: URL, but only codes 227 and 228 load that
 * URL.
 */
package com.valnefen.view.page.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnefen.utils.StringUtils;

class MyOrderMessageHandler extends Handler {
	final MyOrderActivity activity;
	
	MyOrderMessageHandler(MyOrderActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		String result = "";
		String callback = "";
		// msg.obj must be a Bundle or null, because any other type throws ClassCastException here.
		Bundle reqBundle = (Bundle) msg.obj;
		if (reqBundle != null) {
			// 接口执行总的结果
			result = reqBundle.getString("result");
			callback = reqBundle.getString("callback");
			// 拼接结果
			result = "javascript:N2H_getAndriodResponseCallback('" + callback
					+ "')('" + StringUtils.encode(result) + "')";
		}
		switch (msg.what) {
		case 239:
			// Code 239 loads the "call" string exactly as given, not the wrapped result.
			if (reqBundle != null) {
				String call = reqBundle.getString("call");
				((MyOrderActivity) activity).webPageView.loadUrl(call);
			}
			break;
		case 240:
			if (reqBundle != null) {
				String title = reqBundle.getString("title");
				// An empty title is ignored and the current title text stays.
				if(!StringUtils.isEmpty(title)){
					if(activity.mTitTextView !=null){
						activity.mTitTextView.setText(title);
					}
				}
			}

			break;
		case 241:
			if (reqBundle != null) {

				int type = reqBundle.getInt("type");
				activity.showErrorPage(type);
			}

			break;
		case 242:
			if (reqBundle != null) {
				final int type = reqBundle.getInt("type");
				// Type 1 opens the loading dialog, and any other value, including a missing one
				// read as 0, closes it.
				if (type == 1) {// 展示loading开画面
					activity.createLoadingDialog(activity, "",
							false, false, true);
				} else {// 去掉loading开画面
					activity.closeLoadDialog();
				}
			}
			break;
		// With a null bundle, result is still the empty string and that empty string is what gets
		// loaded.
		case 227:
		
			// 回调
		
			((MyOrderActivity)activity).webPageView.loadUrl(result);
		
		break;
		
		case 228:
			((MyOrderActivity) activity).webPageView.loadUrl(result);

			break;
 
		default:
			break;
		}
	}
}
