/*
 * Posts a withdrawal of the given balance, together with the current user's uuid, and reports the
 * outcome to the caller's Handler. createHttpTask builds a POST task from the inherited
 * requestBody and uses this object as the callback. onReceiveData converts the response bytes to
 * JSON for parseResponse. A result code of "0000" sends 247, and any other code sends 248 with a
 * Result. Parse errors, empty replies and onError send 248 with no obj, while timeouts and
 * connection errors send 103 and 102.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;
import com.valnefen.view.vo.Result;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** 我的钱包 - 提取余额的接口
 */
public class DistillWalletRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
	
	/** 提取的余额*/
	private String balance;
	/**
	 * The same handler receives every outcome code from this request.
	 */
	private final Context context;
	private final Handler handler;

	/** 构造函数 */
	public DistillWalletRequest(Context context, Handler handler, String balance) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.balance = balance;
	}

	@Override
	public void setTaskHandle(Task task) {

	}

	@Override
	public void onTimeOut(int taskid, String url) {
		handler.sendEmptyMessage(103);
	}

	@Override
	public void onConnError(int taskid, String url) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public void onError(int taskid, String url) {
		handler.sendEmptyMessage(248);
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			// The balance string is sent as given, with no format check. A null balance removes
			// the key from the body.
			requestBody.put("balance", balance);
		} catch (JSONException e) {
			LogUtil.error("DistillWalletRequest", "createHttpTask is JSONException"+e.toString());
			// Only the failure message is sent here. The task is still built and returned below.
			handler.sendEmptyMessage(248);
		}
		HttpTaskInterface task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
		task.setUrl("http://server.example/BSS/balance/requestRefund.do");
		task.setHeaderInjector((HeaderInjector) this);
		task.setRequestBody(createRequestBody(requestBody));
		task.setTimer(timer);
		task.setTimeout(timeout);
		task.setTaskSettings((TaskSettings) this);
		return task;
	}

	@Override
	public void onReceiveData(byte[] data) {
		// An empty or null response is reported as 248 without parsing.
		if (data!=null&&data.length>0) {

			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			String result = convertStreamToString(inputStream);
			try {
				JSONObject jsonObject = new JSONObject(result);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("DistillWalletRequest", "onReceiveData is JSONException"+e.toString());
				handler.sendEmptyMessage(248);
			}
		}else{
			handler.sendEmptyMessage(248);
		}
	}

	private void parseResponse(JSONObject jsonObject) {
		LogUtil.debug("DistillWalletRequest", "jsonObject = "+jsonObject.toString());
		String resultCode = "";
		// The Result is only sent on the failure path, carrying the server's resultCode and desc.
		Result result = new Result();
		Bundle data = new Bundle();
		try {
			if (jsonObject.has("message")) {
				JSONObject message = jsonObject.getJSONObject("message");
				if (message.has("resultCode")) {
					resultCode = message.optString("resultCode");
					// A missing "message" or "resultCode" leaves resultCode as "", which fails the
					// check below.
					result.setResultCode(message.optString("resultCode"));
				}
				if(message.has("desc")){
					result.setDesc(message.optString("desc"));
				}
			}
			LogUtil.debug("DistillWalletRequest", " = "+resultCode);
			// For example, a resultCode of "2003" sends 248 with that code in the Result, while
			// "0000" continues to the success message.
			if(!resultCode.equals("0000")){
				Message msg = handler.obtainMessage();
				msg.obj = result;
				msg.what = 248;
				handler.sendMessage(msg);
				return;
			}
			jsonObject.has("responseBody");
		} catch (JSONException e) {
			// Covers a "message" value that is not an object. That case sends 248 without a
			// Result.
			LogUtil.error("DistillWalletRequest", "parseResultJsonObject JSONException: "+e.toString());
			handler.sendEmptyMessage(248);
			return;
		}
		// Nothing is added to the Bundle created above, so receivers of 247 get an empty Bundle as
		// obj.
		Message msg = handler.obtainMessage();
		msg.obj = data;
		msg.what = 247;
		handler.sendMessage(msg);
	}

}
