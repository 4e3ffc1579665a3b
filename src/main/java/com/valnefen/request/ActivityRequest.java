/*
 * Fetches the activity list for an organization, city and card over a POST to a caller-supplied
 * URL and reports results to a Handler. createHttpTask fills the inherited requestBody and
 * configures the HTTP task with this object as callback, header injector and settings. The
 * response reaches onReceiveData, which decodes it and passes it to parseResult. That method
 * builds ActivityInfo objects from responseBody.list and bare ones from responseBody.deletion,
 * then posts message 1101 with both lists in a Bundle. Failures post 1102, except connection
 * errors, which post 102, and timeouts, which post 103.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.model.ActivityInfo;
import com.valnefen.base.BaseRequest;
import com.valnefen.utils.AppUrlConfig;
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

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRequest  extends BaseRequest implements ByteCallback,
	TaskCreator, TaskSettings, HeaderInjector {
	
	private final Context context;
	private final String url;
	
	private final Handler handler;
	private final String cityId;
	private final String orgId;
	/**
	 * Sent as userCardId in the request body.
	 */
	private final String cardId;
	
	public ActivityRequest(Context context, Handler handler, String url,  String orgId, String cityId, String cardId){
		super(context);
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.cityId = cityId;
		this.orgId = orgId;
		this.cardId = cardId;
	}
	
	
	
	@Override
	public void setTaskHandle(Task task) {
		
	}

	/**
	 * The body is filled before setPostEntity serializes it. A JSONException posts 1102, but the
	 * task is still built from the body as it stood at that point.
	 */
	@Override
	public HttpTaskInterface createHttpTask() {
		try{
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			requestBody.put("orgId", orgId);
			requestBody.put("cityId", cityId);
			requestBody.put("userCardId", cardId);
			// longitude and latitude are added only when both AppUrlConfig values are non-empty;
			// the value sent as longitude is read from shopCartUrl, and the value sent as latitude
			// from onlineGoodsUrl.
			if(!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl)
					&& !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)){
				requestBody.put("longitude", AppUrlConfig.shopCartUrl);
				requestBody.put("latitude", AppUrlConfig.onlineGoodsUrl);
			}
			
		} catch (JSONException e) {
			LogUtil.error("ActivityRequest", "createHttpTask is JSONException" + e.toString());
			handler.sendEmptyMessage(1102);
		}
		HttpTaskInterface httpTask = HttpTaskManager.getInstance().
				newTask(RequestType.POST_REQUEST, context, this);
		httpTask.setUrl(url);
		httpTask.setHeaderInjector(this);
		httpTask.setPostEntity(createRequestBody(requestBody));
		httpTask.setTimer(timer);
		httpTask.setTimeout(timeout);
		httpTask.setTaskSettings(this);
		
		return httpTask;
	}

	/**
	 * Connection errors use 102 and timeouts use 103, so the handler can tell them apart from the
	 * 1102 used for every other failure.
	 */
	@Override
	public void onConnError(int errorType, String description) {
		handler.sendEmptyMessage(102);
	}

	/**
	 * Null or empty bytes and unparsable JSON both post a bare 1102.
	 */
	@Override
	public void onReceiveData(byte[] arg0) {
		String result = null;
		if (arg0 != null 
				&& arg0.length > 0) {
			InputStream is = new ByteArrayInputStream(arg0);
			result = convertStreamToString(is);
			
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				parseResult(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("ActivityRequest", "onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(1102);
			}
		} else {
			handler.sendEmptyMessage(1102);
		}
		
	}

	/**
	 * Only resultCode "0000" counts as success; a missing message or resultCode leaves "" and
	 * posts 1102 with that string as obj. Here responseBody is an object holding list and
	 * deletion, not an array as in ActivityInfoRequest.
	 */
	private void parseResult(JSONObject jsonObject){
		String stateCode = "";
		LogUtil.debug("ActivityRequest", "jsonObject = " + jsonObject.toString());
		List<ActivityInfo> infos = new ArrayList<ActivityInfo>();
		List<ActivityInfo> deleteInfos = new ArrayList<ActivityInfo>();
		try {
			if (jsonObject.has("message")) {
				JSONObject tempObj = jsonObject.getJSONObject("message");
				
				if (tempObj.has("resultCode"))
					stateCode = tempObj.optString("resultCode");
			}
			LogUtil.debug("ActivityRequest", "resultCode = " + stateCode);
			 if(stateCode.equals("0000")){
				if(jsonObject.has("responseBody")){
					JSONObject bodyObj = jsonObject.getJSONObject("responseBody");
					// deletion is read only inside this block, so a body without list yields two
					// empty lists even when deletion is present.
					if(bodyObj.has("list")){
						JSONArray infoArray = bodyObj.getJSONArray("list");
						for(int i=0; i<infoArray.length(); i++){
							ActivityInfo info = new ActivityInfo();
							JSONObject json = infoArray.getJSONObject(i);
							if(json.has("activityId")){
								info.setActivityId(json.optString("activityId"));
							}
							if(json.has("activityName")){
								info.setActivityName(json.optString("activityName"));
							}
							if(json.has("activityType")){
								info.setActivityType(json.optInt("activityType"));
							}
							if(json.has("activityDesc")){
								info.setActivityDesc(json.optString("activityDesc"));
							}
							if(json.has("address")){
								info.setAddress(json.optString("address"));
							}
							if(json.has("mainTitle")){
								info.setMainTitle(json.optString("mainTitle"));
							}
							if(json.has("subTitle")){
								info.setSubTitle(json.optString("subTitle"));
							}
							if(json.has("beginTime")){
								info.setBeginTime(json.optString("beginTime"));
							}
							if(json.has("endTime")){
								info.setEndTime(json.optString("endTime"));
							}
							if(json.has("status")){
								info.setStatus(json.optInt("status"));
							}
							if(json.has("createTime")){
								info.setCreateTime(json.optString("createTime"));
							}
							if(json.has("cycleBeginTime")){
								info.setCycleBeginTime(json.optString("cycleBeginTime"));
							}
							if(json.has("cycleEndTime")){
								info.setCycleEndTime(json.optString("cycleEndTime"));
							}
							if(json.has("isRead")){
								info.setIsRead(json.optInt("isRead"));
							}
							// A missing isDeletion defaults to 0.
							if(json.has("isDeletion")){
								info.setIsDeletion(json.optInt("isDeletion"));
							}else{
								info.setIsDeletion(0);
							}
							if(json.has("status")){
								info.setStatus(json.optInt("status"));
							}
							if(json.has("orgId")){
								info.setOrgId(json.optString("orgId"));
							}
							if(json.has("stores")){
								info.setStores(json.optString("stores"));
							}
							if(json.has("pushTime")){
								info.setPushTime(json.optString("pushTime"));
							}
							if (json.has("activityImg")) {
								info.setActivityImg(json.optString("activityImg"));
							}
							// distance is kept both as the raw string and as a double. optDouble
							// gives NaN for a non-numeric value, so "1.2" becomes 1.2 but "near"
							// becomes NaN.
							if(json.has("distance")){
								info.setDistance(json.optString("distance"));
								info.setDistanceValue(json.optDouble("distance"));
							}
							
							if (json.has("userCardId")) {
								info.setCardId(json.optString("userCardId"));
							}
							
							infos.add(info);
						}
						
						// Deletion entries carry only activityId and userCardId, so every other
						// field of these ActivityInfo objects stays at its default.
						if(bodyObj.has("deletion")){
							JSONArray deleteArray = bodyObj.getJSONArray("deletion");
							if(deleteArray != null && deleteArray.length() > 0){
								for(int i=0; i<deleteArray.length(); i++){
									ActivityInfo info = new ActivityInfo();
									JSONObject json = deleteArray.getJSONObject(i);
									if(json.has("activityId")){
										info.setActivityId(json.optString("activityId"));
									}
									if (json.has("userCardId")) {
										info.setCardId(json.optString("userCardId"));
									}
									deleteInfos.add(info);
									
								}
							}
						}
					}
				}
				} else {
					Message msg = handler.obtainMessage();
					msg.obj = stateCode;
					msg.what = 1102;
					handler.sendMessage(msg);
					return;
				}
		} catch (JSONException e) {
			LogUtil.error("ActivityRequest", "parseResultJsonObject JSONException: " + e.toString());
			handler.sendEmptyMessage(1102);
			return;
		}
		
		// Both lists always go into the Bundle, even when empty; the Serializable cast works
		// because each list is an ArrayList.
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putSerializable("infos", (Serializable)infos);
		bundle.putSerializable("deleteInfos", (Serializable)deleteInfos);
		msg.setData(bundle);
		msg.what = 1101;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onTimeOut(int errorType, String description) {
		handler.sendEmptyMessage(103);
	}

	@Override
	public void onError(int errorType, String description) {
		handler.sendEmptyMessage(1102);
	}
	
}
