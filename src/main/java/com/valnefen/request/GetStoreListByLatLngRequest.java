/*
 * Asks a fixed service address for a location's address label and nearby stores, sending the given
 * longitude and latitude, and posts the result to the handler. createHttpTask builds the POST body
 * from the uuid and the coordinates. The reply passes through onReceiveData into parseResult,
 * which copies the wanted responseBody fields into a Bundle. Success posts 243 with the Bundle as
 * obj. Every failure path posts 244: connection error, server error, timeout, empty or bad JSON,
 * and a code other than "0000".
 */
package com.valnefen.request;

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
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;
import com.valnefen.view.util.PageJsonSpell;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStoreListByLatLngRequest extends BaseRequest implements ByteCallback,TaskCreator,TaskSettings,HeaderInjector{
	private final Context context;
	private final Handler handler;
	private String longitude;
	private String latitude;
	
	public GetStoreListByLatLngRequest(Context context, Handler handler, String longitude, String latitude) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public void onConnError(int arg0, String arg1) {
		handler.sendEmptyMessage(244);
	}

	@Override
	public void onError(int arg0, String arg1) {
		handler.sendEmptyMessage(244);
	}

	@Override
	public void onReceiveData(byte[] result) {
		if(result!=null && result.length>0){
			String resultStr = convertStreamToString(new ByteArrayInputStream(result));
			try {
				JSONObject jsonObject = new JSONObject(resultStr);
				
				parseResult(jsonObject);
				
			} catch (JSONException e) {
				LogUtil.error("GetStoreListByLatLngRequest", "onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(244);
			}
		}else{
			handler.sendEmptyMessage(244);
		}
	}

	@Override
	public void onTimeOut(int arg0, String arg1) {
		handler.sendEmptyMessage(244);
	}
	
	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			requestBody.put("uuid", AuthConfig.getUuid(context));
			// The coordinates go in only as a pair; if either is empty, neither is sent and the
			// body holds only the uuid.
			if(!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude)){
				requestBody.put("longitude", longitude);
				requestBody.put("latitude", latitude);
			}
		} catch (JSONException e) {
			LogUtil.error("GetStoreListByLatLngRequest", "createHttpTask is JSONException" + e.toString());
			handler.sendEmptyMessage(244);
		}

		HttpTaskInterface task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context,
                this);
		// The endpoint is fixed here instead of coming from a constructor argument.
		task.setUrl("http://bss.service.example/BSS/userAddress/queryCache.do");
		task.setHeaderInjector((HeaderInjector) this);
		task.setRequestBody(createRequestBody(requestBody));
		task.setTimer(timer);
		task.setTimeout(timeout);
		task.setTaskSettings((TaskSettings) this);

		return task;
	}
	
	@Override
	public void setTaskHandle(Task handle) {
		
	}

	private void parseResult(JSONObject jsonObject){
		LogUtil.debug("GetStoreListByLatLngRequest", "jsonObject = " +jsonObject.toString());
		String resultCode = "";
		// The Bundle is sent even when responseBody is absent, and is then empty.
		Bundle bundle = new Bundle();
		try {
			if (jsonObject.has("message")) {
				JSONObject message = jsonObject.getJSONObject("message");
				if (message.has("resultCode")) {
					resultCode = message.optString("resultCode");
					}
				}

			LogUtil.debug("GetStoreListByLatLngRequest", " = " +resultCode);
			if (!resultCode.equals("0000")) {
				Message msg = handler.obtainMessage();
				msg.obj = resultCode;
				msg.what = 244;
				handler.sendMessage(msg);
				return;
			}
			
			if (jsonObject.has("responseBody")) {
				// responseBody must be an object here; an array or any other value throws and
				// posts 244.
				JSONObject respondObject = jsonObject.getJSONObject("responseBody");
				if (respondObject.has("addressLabel")) {
					bundle.putString("addressLabel", respondObject.optString("addressLabel"));
				}
				if (respondObject.has("longitude")) {
					bundle.putString("longitude", respondObject.optString("longitude"));
				}
				if (respondObject.has("latitude")) {
					bundle.putString("latitude", respondObject.optString("latitude"));
				}
				if (respondObject.has("stores")) {
					// stores is read as a string (its JSON text when it is an array or object) and
					// reshaped by PageJsonSpell.createStroesJson before it is stored.
					String jsonStrs = PageJsonSpell.createStroesJson(respondObject.optString("stores"));
					bundle.putString("stores", jsonStrs);
				}
			}
			
		} catch (JSONException e) {
			LogUtil.error("GetStoreListByLatLngRequest", "parseResultJsonObject JSONException: "+e.toString());
			handler.sendEmptyMessage(244);
			return;
		}
		// Each of addressLabel, longitude, latitude and stores is in the Bundle only if the reply
		// had that key.
		Message msg = handler.obtainMessage();
		msg.obj = bundle;
		msg.what = 243;
		handler.sendMessage(msg);
	}
}
