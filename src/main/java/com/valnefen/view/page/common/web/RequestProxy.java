/*
 * Parses a JSON request description and starts a proxied HTTP call through ProxyPostReq or
 * ProxyGetReq. If the description is bad, it reports a parameter failure at once through the
 * Handler.
 */
package com.valnefen.view.page.common.web;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestProxy {
	protected static final String TAG = "RequestProxy";
	private Context mContext;
	private Handler mHandler;
	private String mCallback;
	private String mUrl;
	private String mBodyData;
	private String mHeaderData;
	private String method;
	private long timeout;

	/**
	 * All the work happens in the constructor. param must be a JSON object with url and method,
	 * and may also hold body, header and proxyTimeout. A failure is sent as message.what 228 with
	 * code 1006 or 1002, and no request is queued.
	 */
	public RequestProxy(Context context, Handler handler,String param, String callback) {
		this.mContext = context;
		this.mHandler = handler;
		this.mCallback = callback;

		try {
			JSONObject obj = new JSONObject(param);
			if(obj.has("url")){
				mUrl = obj.optString("url");
			}
			if(obj.has("body")){
				mBodyData = obj.optString("body");
			}
			if(obj.has("method")){
				method = obj.optString("method");
			}
			if(obj.has("header")){
				mHeaderData = obj.optString("header");
			}
			// Without proxyTimeout the timeout stays 0, and the request classes then keep their
			// inherited timeout.
			if(obj.has("proxyTimeout")){
				timeout = obj.optLong("proxyTimeout");
			}
			if(StringUtils.isEmpty(mUrl)){
				setFailedCode("1006","Url param isEmpty");
				return;
			}
			if(StringUtils.isEmpty(method)){
				setFailedCode("1006","method param isEmpty");
				return;
			}
		} catch (JSONException e) {
			setFailedCode("1002","parse param Exception:"+e.toString());
			return;
		}
		// Only the exact string "post" selects POST; any other method, such as "GET" or "put", is
		// sent as a GET.
		if(method.equals("post")){
		ProxyPostReq request = new ProxyPostReq(mContext,mHandler,mUrl,mHeaderData,mBodyData,mCallback,timeout);
		HttpTaskManager.getInstance().addRequest(request);
		}else{
		ProxyGetReq request = new ProxyGetReq(mContext,mHandler,mUrl,mHeaderData,mBodyData,mCallback,timeout);
		HttpTaskManager.getInstance().addRequest(request);
		}
	}

	// 接口返回失败的code
	private void setFailedCode(String code, String msg) {
		// Uses the same failure envelope as the request classes: resultCode, message and
		// callbackId, with the callback id repeated in the Bundle.
		Message message = mHandler.obtainMessage();
		message.what = 228;

		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", code);
			json.put("message", msg);
			json.put("callbackId", mCallback);
		} catch (JSONException e) {
			LogUtil.error(TAG, "setFailedCode:"+e.toString());
		}

		Bundle bundle = new Bundle();
		bundle.putString("result", json.toString());
		bundle.putString("callback", mCallback);
		message.obj = bundle;
		mHandler.sendMessage(message);
	}
}
