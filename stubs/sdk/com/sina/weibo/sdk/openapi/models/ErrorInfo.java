// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.openapi.models): a Weibo error reply,
// {"error":"...","error_code":"...","request":"..."}; fields missing from the text are "".
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

	public String error = "";
	public String error_code = "";
	public String request = "";

	public static ErrorInfo parse(String text) {
		ErrorInfo info = new ErrorInfo();
		if (text == null) {
			return info;
		}
		try {
			JSONObject json = new JSONObject(text);
			info.error = json.optString("error");
			info.error_code = json.optString("error_code");
			info.request = json.optString("request");
		} catch (JSONException e) {
			info.error = text;
		}
		return info;
	}
}
