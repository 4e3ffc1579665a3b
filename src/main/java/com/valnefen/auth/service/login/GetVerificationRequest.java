/*
 * Asks the server to issue a verification for a phone number and reports the outcome to a caller's
 * Handler. createHttpTask sends uuid, userTel, channelType and, when non-empty, operateType in a
 * POST body. The reply goes through onReceiveData to parseResponse. A "0000" code posts 121 with a
 * Bundle holding the reply's "verification" and "newAccount" strings. Server or parse failures
 * post 122, connection errors 102 and timeouts 103.
 */
package com.valnefen.auth.service.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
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

public class GetVerificationRequest extends BaseRequest implements
		ByteCallback, TaskCreator, TaskSettings,HeaderInjector {

	// 消息码：121 成功，122 失败，102 连接错误，103 超时
	private Handler handler;
	private Context context;
	/**
	 * operateType is optional and is sent only when non-empty. userTel is always sent.
	 */
	private String userTel,operateType;
	/**
	 * Sent as a JSON number exactly as passed; no range is checked here.
	 */
	private int channelType;


	public GetVerificationRequest(Context context, Handler callbackHandler,
			String userTel,String operateType,int channelType) {
		super(context);
		this.context = context;
		this.userTel = userTel;
		this.handler = callbackHandler;
		this.operateType=operateType;
		this.channelType=channelType;
	}

	/**
	 * 解析返回的json
	 * @param jsonObject
	 */
	private void parseResponse(JSONObject jsonObject){
		LogUtil.debug("GetVerficationRequest", "jsonObject = " + jsonObject.toString());
		// All three start empty, so missing keys in the reply become empty strings rather than
		// nulls.
		String resultCode="",verification="",newAccount="";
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
			LogUtil.debug("GetVerficationRequest", " = " + resultCode);
			// Any code other than "0000", including a missing one, sends 122 with a Result (code
			// and desc) as obj.
			if(!resultCode.equals("0000")){
				Message message = handler.obtainMessage();
				message.what=122;
				message.obj = result;
				handler.sendMessage(message);
				return ;
			}
			
			// Both values are read from the top level of the reply, not from "message". For
			// example, {"message":{"resultCode":"0000"},"verification":"v","newAccount":"1"}
			// yields "v" and "1".
			if(jsonObject.has("verification")){
				verification=jsonObject.optString("verification");
			}
			if(jsonObject.has("newAccount")){
				newAccount=jsonObject.optString("newAccount");
			}		
		} catch (JSONException e) {
			LogUtil.error("GetVerficationRequest","parseResultJsonObject JSONException: " + e.toString());
			handler.sendEmptyMessage(122);
			return ;
		}
		
		Message message = handler.obtainMessage();
		// The success bundle always contains both keys, possibly as empty strings, so the handler
		// need not test for their presence.
		Bundle accountMsg = new Bundle();
		accountMsg.putString("verification", verification);
		accountMsg.putString("newAccount", newAccount);
		message.setData(accountMsg);
		message.what = 121;
		handler.sendMessage(message);
	}
	@Override
	public void onTimeOut(int responseCode, String errorMsg) {
		handler.sendEmptyMessage(103);
	}

	@Override
	public void onReceiveData(byte[] bytes) {
		// A null or empty body reports 122 immediately.
		if (bytes != null && bytes.length > 0) {
			String jsonText = convertStreamToString(new ByteArrayInputStream(
					bytes));
			try {

				JSONObject jsonObject = new JSONObject(jsonText);

				parseResponse(jsonObject);

			} catch (JSONException e) {
				LogUtil.error("GetVerficationRequest",
						"onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(122);
			}
		} else {
			handler.sendEmptyMessage(122);
		}
	}

	@Override
	public void onError(int responseCode, String errorMsg) {
		handler.sendEmptyMessage(122);
	}

	@Override
	public void onConnError(int responseCode, String errorMsg) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public HttpTaskInterface createHttpTask() {

		try {
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			requestBody.put("userTel", userTel);
			// When operateType is empty by StringUtils.isEmpty, the key is left out entirely
			// instead of being sent blank.
			if(!StringUtils.isEmpty(operateType))
				requestBody.put("operateType", operateType);
			requestBody.put("channelType", channelType);
			requestBody.put("userTel",userTel);
		} catch (JSONException e) {
			LogUtil.error("GetVerficationRequest",
					"createHttpTask is JSONException" + e.toString());
			handler.sendEmptyMessage(122);
		}
		HttpTaskInterface httpTask = HttpTaskManager.getInstance()
				.createTask(RequestType.POST_REQUEST, context, this);

		httpTask.setUrl("https://account.service.example/UAP/security/getVerification.do");
		httpTask.setHeaderInjector((HeaderInjector)this);
		httpTask.setRequestBody(this.createRequestBody(requestBody));
		httpTask.setTimer(this.timer);
		httpTask.setTimeout(this.timeout);
		httpTask.setTaskSettings((TaskSettings)this);
		return httpTask;
	}

	/**
	 * The task handle is ignored and no reference is kept.
	 */
	@Override
	public void setTaskHandle(Task arg0) {
		
	}
}
