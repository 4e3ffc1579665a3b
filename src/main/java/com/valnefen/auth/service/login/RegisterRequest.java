/*
 * Sends a registration call with phone number, password, verification value and current uuid, and
 * reports the outcome to a caller's Handler. createHttpTask fills the inherited requestBody and
 * builds a POST task around this object. onReceiveData hands the parsed reply to parseResponse,
 * which checks only the result code. "0000" posts 164 with no payload. Server or parse failures
 * post 165, connection errors 102 and timeouts 103.
 */
package com.valnefen.auth.service.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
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

public class RegisterRequest extends BaseRequest implements
		ByteCallback, TaskCreator, TaskSettings,HeaderInjector {

	// 消息码：164 成功，165 失败，102 连接错误，103 超时
	private Handler handler;
	private Context context;
	/**
	 * All three are set once in the constructor and sent in the body exactly as given.
	 */
	private String userTel, password, verification;


	/**
	 * The constructor takes verification before password, which differs from the field order, so
	 * callers must pass arguments in this order.
	 */
	public RegisterRequest(Context context, Handler callbackHandler,
			String userTel, String verification,String password) {
		super(context);
		this.context = context;
		this.userTel = userTel;
		this.verification = verification;
		this.handler = callbackHandler;
		this.password=password;
	}

	/**
	 * 解析返回的json
	 * @param jsonObject
	 */
	private void parseResponse(JSONObject jsonObject){
		LogUtil.debug("RegisterRequest", "jsonObject = " + jsonObject.toString());
		// An empty start value makes a reply lacking "message" or "resultCode" fall into the 165
		// failure path.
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
			LogUtil.debug("RegisterRequest", " = " + resultCode);
			// Failure example: resultCode "3001" with desc "d" sends 165 with a Result holding
			// both as obj.
			if(!resultCode.equals("0000")){
				Message message = handler.obtainMessage();
				message.what=165;
				message.obj = result;
				handler.sendMessage(message);
				return ;
			}			
		} catch (JSONException e) {
			LogUtil.error("RegisterRequest","parseResultJsonObject JSONException: " + e.toString());
			handler.sendEmptyMessage(165);
			return ;
		}
		
		// Success carries neither obj nor data; the handler learns only that what is 164.
		Message message = handler.obtainMessage();
		message.what = 164;
		handler.sendMessage(message);
	}
	@Override
	public void onTimeOut(int responseCode, String errorMsg) {
		// 103 marks a timeout, separate from the 102 connection error and the 165 failure.
		handler.sendEmptyMessage(103);
	}

	@Override
	public void onReceiveData(byte[] bytes) {
		// A null or empty body counts as 165 without any parsing.
		if (bytes != null && bytes.length > 0) {
			String jsonText = convertStreamToString(new ByteArrayInputStream(
					bytes));
			try {

				JSONObject jsonObject = new JSONObject(jsonText);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("RegisterRequest",
						"onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(165);
			}
		} else {
			handler.sendEmptyMessage(165);
		}
	}

	@Override
	public void onError(int responseCode, String errorMsg) {
		handler.sendEmptyMessage(165);
	}

	@Override
	public void onConnError(int responseCode, String errorMsg) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		
		try {
			// The uuid comes from AuthConfig at task-building time.
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			requestBody.put("userTel", userTel);
			requestBody.put("password", password);
			requestBody.put("verification", verification);
		} catch (JSONException e) {
			LogUtil.error("RegisterRequest",
					"createHttpTask is JSONException" + e.toString());
			handler.sendEmptyMessage(165);
		}
		HttpTaskInterface httpTask = HttpTaskManager.getInstance()
				.createTask(RequestType.POST_REQUEST, context, this);

		httpTask.setUrl("https://account.service.example/UAP/userAccount/v2_1/register.do");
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
