/*
 * Fetches promotion content for the current user and passes the result to a Handler as a single
 * AddressInfo2. createHttpTask sends only the uuid in a POST body. The reply flows from
 * onReceiveData into parseResult, which reads responseBody and its nested starInfo object. Success
 * posts what 209 and failures post 210; connection errors post 102 and timeouts post 103.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.AddressInfo2;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionContentRequest extends BaseRequest implements
		ByteCallback, TaskCreator,TaskSettings,
		HeaderInjector
{

	private Context context;
	private Handler handler;
	
	public PromotionContentRequest(Context context, Handler handler)
	{
		super(context);
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 解析推广内容结果
	 * 
	 * @param jsonObject
	 *            返回的是JSONObject类型的数据
	 */
	private void parseResult(JSONObject jsonObject) {
		LogUtil.debug("PromotionContentRequest", "jsonObject = "
				+ jsonObject.toString());
		String resultcode = "";
		Message message = null;
		// Stays null unless responseBody is present, so a 0000 reply without a body posts 209 with
		// a null obj.
		AddressInfo2 addressInfo = null;
		JSONObject jsonObj = null;
		try {
			
			if (jsonObject.has("message")) {
				JSONObject messageObj = jsonObject.getJSONObject("message");
				if (messageObj.has("resultCode")) {
					resultcode = messageObj.optString("resultCode");
				}
			}
			
			LogUtil.debug("PromotionContentRequest", " = " + resultcode);
			// A missing resultCode leaves the empty string, which fails this check and posts 210
			// with that empty string in obj.
			if (!resultcode.equals("0000")) {
				message = handler.obtainMessage();
				message.obj = resultcode;
				message.what = 210;
				handler.sendMessage(message);
				return;
			}
			
			if (jsonObject.has("responseBody")) {
				addressInfo = new AddressInfo2();
				jsonObj = jsonObject.getJSONObject("responseBody");
				if(jsonObj.has("promotionCode"))
				{
					// The promotion fields reuse AddressInfo2's setters, read as text:
					// promotionCode becomes the name and ownerCount the zip code.
					addressInfo.setName(jsonObj.optString("promotionCode"));
				}
				if(jsonObj.has("ownerCount"))
				{
					addressInfo.setZipCode(jsonObj.optString("ownerCount"));
				}
				if(jsonObj.has("starInfo"))
				{
					// starInfo must be an object when present. Any other type throws and posts
					// 210, and the fields already read are discarded.
					JSONObject nextJsonObj = jsonObj.getJSONObject("starInfo");
					if(nextJsonObj.has("lastName"))
					{
						// lastName goes to the phone field and awardCount to the address field.
						addressInfo.setPhone(nextJsonObj.optString("lastName"));
					}
					if(nextJsonObj.has("awardCount"))
					{
						addressInfo.setAddress(nextJsonObj.optString("awardCount"));
					}
				}
			}
		} catch (JSONException e) {
			LogUtil.error("PromotionContentRequest", "parseResultJsonObject JSONException: "
					+ e.toString());
			handler.sendEmptyMessage(210);
			return;
		}
		// Reached only when the result code is 0000 and no JSON type error occurred.
		message = handler.obtainMessage();
		message.obj = addressInfo;
		message.what = 209;
		handler.sendMessage(message);
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
		} catch (JSONException e) {
			LogUtil.error("PromotionContentRequest", "createHttpTask is JSONException"
					+ e.toString());
			handler.sendEmptyMessage(210);
		}
		HttpTaskInterface task = HttpTaskManager
				.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context,
						this);
		task.setUrl("http://server.example/BSS/activityContent/getPromotionContent.do");
		task.setHeaderInjector(this);
		task.setRequestBody(createRequestBody(requestBody));
		task.setTimer(timer);
		task.setTimeout(timeout);
		task.setTaskSettings(this);
		return task;
	}

	@Override
	public void onConnError(int errorCode, String errorInfo) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public void onError(int errorCode, String errorInfo) {
		handler.sendEmptyMessage(210);
	}
	
	@Override
	public void onReceiveData(byte[] data) {
		// Null or empty data posts 210 without parsing.
		if (data != null && data.length > 0) {
			String result = convertStreamToString(new ByteArrayInputStream(data));
			try {
				parseResult(new JSONObject(result));
			} catch (JSONException e) {
				LogUtil.error("PromotionContentRequest",
						"onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(210);
			}
		} else {
			handler.sendEmptyMessage(210);
		}
	}

	@Override
	public void onTimeOut(int errorCode, String errorInfo) {
		handler.sendEmptyMessage(103);
	}

	@Override
	public void setTaskHandle(Task taskHandle)
	{

	}
}
