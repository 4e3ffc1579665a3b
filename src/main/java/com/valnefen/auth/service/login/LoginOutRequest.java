/*
 * Sends a logout call for a given uuid and reports the outcome to a caller's Handler.
 * createHttpTask puts that uuid in the inherited requestBody and builds a POST task around this
 * object. onReceiveData parses the reply and passes it to parseResponse, which looks only at the
 * result code. "0000" posts 125 with a Bundle whose "accountId" and "uuid" are both empty strings.
 * Server or parse failures post 126, connection errors 102, timeouts 103, and a failure to build
 * the body posts 106.
 */
package com.valnefen.auth.service.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.BaseRequest;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.HttpTaskManager.RequestType;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;
import com.valnefen.view.vo.Result;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOutRequest extends BaseRequest implements ByteCallback,
		TaskCreator, TaskSettings,HeaderInjector {

	// 消息码：125 成功，126 失败，102 连接错误，103 超时，106 请求参数错误
	private Handler handler;
	private Context context;
	/**
	 * Supplied by the caller, unlike the other requests, which read the current uuid from
	 * AuthConfig.
	 */
	private String uuid;

	public LoginOutRequest(Context context, Handler callbackHandler, String uuid) {
		super(context);
		this.context = context;
		this.uuid = uuid;
		this.handler = callbackHandler;
	}
	/**
	 * 解析返回的json
	 * @param jsonObject
	 */
	private void parseResponse(JSONObject jsonObject){
		LogUtil.debug("LoginOutRequest", "jsonObject = " + jsonObject.toString());
		// An empty default means a reply without "message" or "resultCode" is reported as a 126
		// failure.
		String resultCode="";
		Result result = new Result();
		try {
			if(jsonObject.has("message")){
				JSONObject messageBody = jsonObject.getJSONObject("message");
				if(messageBody.has("resultCode")){
					resultCode = messageBody.optString("resultCode");
					result.setResultCode(messageBody.optString("resultCode"));
				}
				if(messageBody.has("desc")){
					result.setDesc(messageBody.optString("desc"));
				}
			}
			LogUtil.debug("LoginOutRequest", " = " + resultCode);
			// Failure sends 126 with a Result holding the server's code and desc as obj.
			if(!resultCode.equals("0000")){
				Message message = handler.obtainMessage();
				message.what=126;
				message.obj = result;
				handler.sendMessage(message);
				return ;
			}	
		} catch (JSONException e) {
			LogUtil.error("LoginOutRequest","parseResultJsonObject JSONException: " + e.toString());
			handler.sendEmptyMessage(126);
			return ;
		}
		
		Message message = handler.obtainMessage();
		// Nothing from the reply body is returned on success; the bundle only carries the two keys
		// set to empty strings.
		Bundle accountMsg = new Bundle();
		accountMsg.putString("accountId", "");
		accountMsg.putString("uuid", "");
		message.setData(accountMsg);
		message.what = 125;
		handler.sendMessage(message);
	}

	@Override
	public void onTimeOut(int arg0, String arg1) {
		// Timeout is 103, separate from the 102 connection error and the 126 server or parse
		// failure.
		handler.sendEmptyMessage(103);
	}

	@Override
	public void onReceiveData(byte[] bytes) {
		// A null or zero-length body counts as 126 without parsing.
		if (bytes != null && bytes.length > 0) {
			String jsonText = convertStreamToString(new ByteArrayInputStream(
					bytes));
			try {

				JSONObject jsonObject = new JSONObject(jsonText);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("LoginOutRequest",
						"onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(126);
			}
		} else {
			handler.sendEmptyMessage(126);
		}
	}

	@Override
	public void onError(int arg0, String arg1) {
		handler.sendEmptyMessage(126);
	}

	@Override
	public void onConnError(int arg0, String arg1) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		
		try {
			// With org.json, putting a null value removes the key, so a null uuid leaves "uuid"
			// out of the body.
			requestBody.put("uuid", uuid);
		} catch (JSONException e) {
			LogUtil.error("LoginOutRequest",
					"createHttpTask is JSONException" + e.toString());
			// A body-building failure uses code 106, distinct from the 126 used for reply
			// failures.
			handler.sendEmptyMessage(106);
		}
		HttpTaskInterface httpTask = HttpTaskManager.getInstance()
				.createTask(RequestType.POST_REQUEST, context, this);

		httpTask.setUrl("https://account.service.example/UAP/userAccount/logout.do");
		httpTask.setHeaderInjector((HeaderInjector)this);
		httpTask.setRequestBody(this.createRequestBody(requestBody));
		httpTask.setTimer(this.timer);
		httpTask.setTimeout(this.timeout);
		httpTask.setTaskSettings((TaskSettings)this);
		return httpTask;
	}

	@Override
	public void setTaskHandle(Task arg0) {
		
	}
}
