/*
 * Asks the server about the current device and reports the answer to a Handler supplied by the
 * caller. createHttpTask puts the device id into the inherited requestBody and builds a POST task
 * around this object. onReceiveData turns the reply bytes into JSON for parseResponse. A "0000"
 * result code stores the integer responseBody in preferences under "is_register" and sends message
 * 190 with that value. Every other outcome sends 191, including a server error code, bad JSON, an
 * empty body, a timeout, a connection error or a generic error.
 */
package com.valnefen.auth.service.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.BaseRequest;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;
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

public class CheckFirstLoginRequest extends BaseRequest implements
		ByteCallback, TaskCreator, TaskSettings,HeaderInjector {

	// 消息码：190 成功，191 失败
	private Handler handler;
	/**
	 * Kept for the preference write, the device-id lookup and task creation, all of which happen
	 * after construction.
	 */
	private Context context;

	/**
	 * Every callback posts through the handler, so a null handler would make each outcome path
	 * throw instead of reporting.
	 */
	public CheckFirstLoginRequest(Context context, Handler callbackHandler) {
		super(context);
		this.context = context;
		this.handler = callbackHandler;
	}


	/**
	 * 解析返回数据
	 * @param jsonObject
	 */
	private void parseResponse(JSONObject jsonObject){
		LogUtil.debug("CheckFirstLoginRequest", "jsonObject = " + jsonObject.toString());
		// The code starts empty, so a reply with no "message" object or no "resultCode" fails the
		// "0000" test and reports 191.
		String resultCode="";
		int is_register = 0;
		
		Result result = new Result();
		try {
			if(jsonObject.has("message")){
				// getJSONObject throws when "message" is not a JSON object; the catch then sends a
				// bare 191 with no Result attached.
				JSONObject messageBody = jsonObject.getJSONObject("message");
				if(messageBody.has("resultCode")){
					resultCode = messageBody.optString("resultCode");
					result.setResultCode(messageBody.optString("resultCode"));
				}
				if(messageBody.has("desc")){
					result.setDesc(messageBody.optString("desc"));
				}
			}
			// Example: {"message":{"resultCode":"1002","desc":"x"}} posts 191 with a Result
			// holding "1002" and "x" as obj.
			if(!resultCode.equals("0000")){
				Message message = handler.obtainMessage();
				message.what=191;
				message.obj = result;
				handler.sendMessage(message);
				return ;
			}
			
			if(jsonObject.has("responseBody")){
				// optInt gives 0 when the value is not numeric, and a missing key leaves the
				// initial 0. For example, "responseBody":1 stores 1.
				is_register=jsonObject.optInt("responseBody");
			}
		} catch (JSONException e) {
			LogUtil.error("CheckFirstLoginRequest","parseResultJsonObject JSONException: " + e.toString());
			handler.sendEmptyMessage(191);
			return ;
		}
		
		// 将是否为第一次注册存入手机中
		PrefsUtil.getInstance(context).putInt("is_register", is_register);
		
		Message message = handler.obtainMessage();
		message.what = 190;
		// On success obj is a boxed Integer, while on the 191-with-data path it is a Result, so
		// the handler must branch on what.
		message.obj = is_register;
		handler.sendMessage(message);
	}
	
	@Override
	public void onTimeOut(int responseCode, String errorMsg) {
		handler.sendEmptyMessage(191);
	}

	@Override
	public void onReceiveData(byte[] bytes) {
		// A null or zero-length body is treated as failure without parsing. Text that is not a
		// JSON object also ends as 191.
		if(bytes != null && bytes.length > 0){
			String jsonText = convertStreamToString(new ByteArrayInputStream(bytes));
			try {
				JSONObject jsonObject = new JSONObject(jsonText);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("CheckFirstLoginRequest","onReceiveData is JSONException"
								+ e.toString());
				handler.sendEmptyMessage(191);
			}
		}else{
			handler.sendEmptyMessage(191);
		}
	}

	@Override
	public void onError(int responseCode, String errorMsg) {
		handler.sendEmptyMessage(191);
	}

	@Override
	public void onConnError(int responseCode, String errorMsg) {
		handler.sendEmptyMessage(191);
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		
		try {
			requestBody.put("deviceId",PriceFormatter.getDeviceId(context));
		} catch (JSONException e) {
			LogUtil.error("CheckFirstLoginRequest",
					"createHttpTask is JSONException" + e.toString());
			handler.sendEmptyMessage(191);
		}
		// Timer and timeout come from BaseRequest fields. This object is passed in as the header
		// injector and task settings as well as to createTask.
		HttpTaskInterface httpTask = HttpTaskManager.getInstance()
				.createTask(RequestType.POST_REQUEST, context, this);

		httpTask.setUrl("http://config.service.example/BSS/appConfig/checkFirstLogin.do");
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
