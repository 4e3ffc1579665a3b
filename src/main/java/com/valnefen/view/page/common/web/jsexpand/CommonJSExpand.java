/*
 * Exposes two JavaScript-callable entry points that behave identically: each forwards the page's
 * request and callback id to RequestProxy when the device has network, or reports a no-network
 * result otherwise. The activity, context, handler and web view come from BaseJSExpand through the
 * constructor. sendNoNet posts its reply on mHandler, so the reply is handled on the handler's
 * looper thread rather than on the bridge thread that called in.
 */
package com.valnefen.view.page.common.web.jsexpand;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.view.page.common.web.RequestProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJSExpand extends BaseJSExpand {
	protected static final String TAG = "CommonJSExpand";

	/**
	 * 构造方法
	 */
	public CommonJSExpand(Activity activity, Context context, Handler handler,
			WebView webView) {
		super(activity, context, handler, webView);
	}

	/**
	 * Passes the page's request to RequestProxy; without network the page
	 * gets result code 1004.
	 */
	@JavascriptInterface
	public void H2N_requestProxy(String param, String callBackId) {
		LogUtil.debug(TAG, "H2N_requestProxy-----param--->" + param);
		if (NetUtil.isNetworkAvailable(context)) {
			// The new RequestProxy is not stored here; it receives mHandler and callBackId.
			new RequestProxy(context, mHandler, param, callBackId);
		} else {
			sendNoNet("1004", "not network", callBackId, param);
		}
	}

	/**
	 * Passes the page's request to RequestProxy; without network the page
	 * gets result code 1004.
	 */
	@JavascriptInterface
	public void H2N_sendHttpProxy(String param, String callBackId) {
		LogUtil.debug(TAG, "H2N_sendHttpProxy-----param--->" + param);
		if (NetUtil.isNetworkAvailable(context)) {
			new RequestProxy(context, mHandler, param, callBackId);
		} else {
			sendNoNet("1004", "not network", callBackId, param);
		}
	}

	/**
	 * Posts message 228. Its obj is a Bundle holding the JSON text under "result" and the callback
	 * id under "callback". With no network, for example, the JSON is
	 * {"resultCode":"1004","message":"not network","callbackId":id}.
	 */
	public void sendNoNet(String code, String message, String callBack,
			String dataKey) {
		Message msg = mHandler.obtainMessage();
		msg.what = 228;
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("resultCode", code);
			jObj.put("message", message);
			jObj.put("callbackId", callBack);

		} catch (JSONException e) {
			// A failed put is only logged, and the message is still sent with whatever fields were
			// added before the failure.
			LogUtil.error(TAG, "sendNoNet:" + e.toString());
		}
		Bundle bundle = new Bundle();
		bundle.putString("result", jObj.toString());
		bundle.putString("callback", callBack);
		msg.obj = bundle;
		mHandler.sendMessage(msg);
	}

}
