/*
 * Sends a password-setting call with phone number, verification value, new password and current
 * uuid, and reports the outcome to a caller's Handler. createHttpTask fills the inherited
 * requestBody and builds a POST task around this object. onReceiveData parses the reply and passes
 * it to parseResponse, which checks only the result code. "0000" posts 141 with no payload. Server
 * or parse failures post 142, connection errors 102 and timeouts 103.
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

public class SetPasswordRequest extends BaseRequest implements
		ByteCallback, TaskCreator, TaskSettings,HeaderInjector {

	// 消息码：141 成功，142 失败，102 连接错误，103 超时
	private Handler handler;
	private Context context;
	/**
	 * Set only by the constructor and copied unchanged into the request body.
	 */
	private String userTel, password, verification;

	/**
	 * As in RegisterRequest, verification comes before password in the argument list, unlike the
	 * field declaration order.
	 */
	public SetPasswordRequest(Context context, Handler callbackHandler,String userTel,String verification,String password){
		super(context);
		this.context = context;
		this.userTel = userTel;
		this.verification= verification;
		this.handler = callbackHandler;
		this.password =password;
	}

	/**
	 * 解析返回的json
	 * @param jsonObject
	 */
	private void parseResponse(JSONObject jsonObject){
		LogUtil.debug("SetPasswordRequest", "jsonObject = " + jsonObject.toString());
		// Starts empty, so a reply missing "message" or "resultCode" is treated as failure 142.
		String resultCode="";
		Result result = new Result();
		try {
			if(jsonObject.has("message")){
				// getJSONObject throws if "message" is not an object; the catch then sends a bare
				// 142 with no Result.
				JSONObject messageBody = jsonObject.getJSONObject("message");
				if(messageBody.has("resultCode")){
					resultCode = messageBody.optString("resultCode");
					result.setResultCode(messageBody.optString("resultCode"));
				}
				if(messageBody.has("desc")){
					result.setDesc(messageBody.optString("desc"));
				}
			}	
			// Failure example: resultCode "4001" with desc "d" sends 142 with a Result as obj.
			if(!resultCode.equals("0000")){
				Message message = handler.obtainMessage();
				message.what=142;
				message.obj = result;
				handler.sendMessage(message);
				return ;
			}
			
		} catch (JSONException e) {
			LogUtil.error("SetPasswordRequest","parseResultJsonObject JSONException: " + e.toString());
			handler.sendEmptyMessage(142);
			return ;
		}
		
		// Success sends only the code 141, with no obj or data.
		Message message = handler.obtainMessage();
		message.what = 141;
		handler.sendMessage(message);
	}
	@Override
	public void onTimeOut(int responseCode, String errorMsg) {
		// Timeout is 103, distinct from the 102 connection error and the 142 failure.
		handler.sendEmptyMessage(103);
	}

	@Override
	public void onReceiveData(byte[] bytes) {
		// A null or zero-length body reports 142 without parsing.
		if (bytes != null && bytes.length > 0) {
			String jsonText = convertStreamToString(new ByteArrayInputStream(
					bytes));
			try {

				JSONObject jsonObject = new JSONObject(jsonText);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("SetPasswordRequest",
						"onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(142);
			}
		} else {
			handler.sendEmptyMessage(142);
		}
	}

	@Override
	public void onError(int responseCode, String errorMsg) {
		handler.sendEmptyMessage(142);
	}

	@Override
	public void onConnError(int responseCode, String errorMsg) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		
		try {
			// The uuid is read from AuthConfig when the task is built.
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			requestBody.put("userTel", userTel);
			requestBody.put("password", password);
			requestBody.put("verification", verification);
		} catch (JSONException e) {
			LogUtil.error("SetPasswordRequest",
					"createHttpTask is JSONException" + e.toString());
			handler.sendEmptyMessage(142);
		}
		HttpTaskInterface httpTask = HttpTaskManager.getInstance()
				.createTask(RequestType.POST_REQUEST, context, this);

		httpTask.setUrl("https://account.service.example/UAP/security/settingPassword.do");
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
