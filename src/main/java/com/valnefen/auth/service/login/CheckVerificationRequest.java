/*
 * Sends a phone number, a verification value and the current uuid to the server, then reports the
 * check result to a caller's Handler. createHttpTask fills the inherited requestBody and builds a
 * POST task around this object. onReceiveData parses the reply into parseResponse. A "0000" code
 * yields message 129 carrying an AuthResult whose user name is the reply's top-level
 * "responseBody" string. Server or parse failures give 130, connection errors 102 and timeouts
 * 103.
 */
package com.valnefen.auth.service.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.view.model.AuthResult;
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

public class CheckVerificationRequest extends BaseRequest implements
		ByteCallback, TaskCreator, TaskSettings,HeaderInjector {

	// 消息码：129 成功，130 失败，102 连接错误，103 超时
	private Handler handler;
	private Context context;
	/**
	 * Both values are set only by the constructor and are copied into the request body unchanged.
	 */
	private String userTel;
	private String verification;

	public CheckVerificationRequest(Context context, Handler callbackHandler,
			String userTel, String verification) {
		super(context);
		this.context = context;
		this.userTel = userTel;
		this.verification = verification;
		this.handler = callbackHandler;
	}

	/**
	 * 解析返回数据
	 * @param jsonObject
	 */
	private void parseResponse(JSONObject jsonObject){
		LogUtil.debug("CheckVerficationRequest", "jsonObject = " + jsonObject.toString());
		String resultCode="";
		// Filled only on the success path; if "responseBody" is absent, the AuthResult is still
		// sent with no user name set.
		AuthResult auth = new AuthResult();
		Result result = new Result();
		try {
			if(jsonObject.has("message")){
				JSONObject messageBody = jsonObject.getJSONObject("message");
				if(messageBody.has("resultCode")){
					// resultCode stays empty when "message" or "resultCode" is missing, which
					// fails the "0000" check below.
					resultCode = messageBody.optString("resultCode");
					result.setResultCode(messageBody.optString("resultCode"));
				}
				if(messageBody.has("desc")){
					result.setDesc(messageBody.optString("desc"));
				}
			}
			LogUtil.debug("CheckVerficationRequest", " = " + resultCode);
			// Failure example: {"message":{"resultCode":"2001","desc":"d"}} sends 130 with a
			// Result for "2001" and "d" as obj.
			if(!resultCode.equals("0000")){
				Message message = handler.obtainMessage();
				message.what=130;
				message.obj = result;
				handler.sendMessage(message);
				return ;
			}
			
			if(jsonObject.has("responseBody")){
				// optString returns the value's text form. For example,
				// {"message":{"resultCode":"0000"},"responseBody":"abc"} sets user name "abc".
				auth.setUserName(jsonObject.optString("responseBody"));
			}		
		} catch (JSONException e) {
			LogUtil.error("CheckVerficationRequest","parseResultJsonObject JSONException: " + e.toString());
			handler.sendEmptyMessage(130);
			return ;
		}
		
		Message message = handler.obtainMessage();
		// Success data travels in the message's Bundle under "result", not in obj, so a 129
		// handler must read getData() while a 130 handler reads obj.
		Bundle accountMsg = new Bundle();
		accountMsg.putSerializable("result",auth);
		message.setData(accountMsg);
		message.what = 129;
		handler.sendMessage(message);
	}
	
	@Override
	public void onTimeOut(int responseCode, String errorMsg) {
		// Timeouts use 103 so the handler can tell them apart from connection errors (102) and
		// from server or parse failures (130).
		handler.sendEmptyMessage(103);
	}

	@Override
	public void onReceiveData(byte[] bytes) {
		// An empty or null body is reported as 130 without any parsing.
		if (bytes != null && bytes.length > 0) {
			String jsonText = convertStreamToString(new ByteArrayInputStream(
					bytes));
			try {

				JSONObject jsonObject = new JSONObject(jsonText);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("CheckVerficationRequest",
						"onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(130);
			}
		} else {
			handler.sendEmptyMessage(130);
		}
	}

	@Override
	public void onError(int responseCode, String errorMsg) {
		handler.sendEmptyMessage(130);
	}

	@Override
	public void onConnError(int responseCode, String errorMsg) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		
		try {
			// The uuid is read from AuthConfig when the task is built, not when the request is
			// constructed.
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			requestBody.put("userTel", userTel);
			requestBody.put("verification", verification);
		} catch (JSONException e) {
			LogUtil.error("CheckVerficationRequest",
					"createHttpTask is JSONException" + e.toString());
			handler.sendEmptyMessage(130);
		}
		HttpTaskInterface httpTask = HttpTaskManager.getInstance()
				.createTask(RequestType.POST_REQUEST, context, this);

		httpTask.setUrl("https://account.service.example/UAP/security/checkVerification.do");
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
