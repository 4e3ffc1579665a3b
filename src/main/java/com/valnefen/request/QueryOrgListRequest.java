/*
 * Posts the caller's uuid and a time value to the org list endpoint and turns the reply into a map
 * from each org's CardDetail to the TradeRecord store entries listed under it. Like the other
 * request classes, it is its own task factory, header injector, settings and byte callback. The
 * network layer calls back onReceiveData, onError, onConnError or onTimeOut. Results go to the
 * Handler: 254 with the map on success, 255 for an empty, malformed or non-0000 reply, and 102 or
 * 103 from the connection-error and timeout callbacks.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.CardDetail;
import com.valnefen.model.TradeRecord;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryOrgListRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector{

	private static final String TAG = "QueryOrgListRequest";
	
	private Context context = null;
	private Handler handler = null;		//handle接收回调消息
	/**
	 * Sent unchanged under the key time, in whatever format the caller passes.
	 */
	private String time = null;
	
	public QueryOrgListRequest(Context context, Handler handler,String time) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.time = time;
	}
	
	 @Override
	public HttpTaskInterface createHttpTask() {
		 
		 // A JSONException here posts 255, but the task is still created and returned with
		 // whatever fields were already put.
		 try
	        {
	        	requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
	        	requestBody.put("time", time);
	        	
	        } 
	        catch(JSONException e)
	        {
	            LogUtil.error(TAG, "createHttpTask is JSONException" + e.toString());
	            handler.sendEmptyMessage(255);
	        }
	        
	        // 初始化一个连接任务
	        HttpTaskInterface task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
	        task.setUrl("http://bss.retailapp.example/BSS/onlineProduct/queryOrgList.do");
	        task.setHeaderInjector((HeaderInjector) this);
	        task.setRequestBody(createRequestBody(requestBody));
	        task.setTimer(timer);
	        task.setTimeout(timeout);
	        task.setTaskSettings((TaskSettings) this);
	        return task;
	}

	@Override
	public void setTaskHandle(Task task) {

		
	}

	@Override
	public void onConnError(int state, String errorInfo) {

		handler.sendEmptyMessage(102);
	}


	@Override
	public void onError(int state, String errorInfo) {

		handler.sendEmptyMessage(255);
	}


	@Override
	public void onReceiveData(byte[] arg0) {

		 	// A null or empty body posts 255 without any parsing.
		 	if(arg0 != null && arg0.length > 0){
		 		
		 		String responseStr = convertStreamToString(new ByteArrayInputStream(arg0));
		 		
		 		try
		        {
		 			JSONObject resultJsonObject = new JSONObject(responseStr);
		 			parseOrgListResponse(resultJsonObject);
		        }
		        catch(JSONException e)
		        {
		            LogUtil.error(TAG, "onReceiveData is JSONException" + e.toString());
		            handler.sendEmptyMessage(255);
		        }
		 	}else{
		 		handler.sendEmptyMessage(255);
		 	}
	
	}
	
	
	@Override
	public void onTimeOut(int arg0, String arg1) {

		handler.sendEmptyMessage(103);
	}
	
	
	/**
	 * 解析品牌数据
	 */
	private void parseOrgListResponse(JSONObject jsonObject){
		// Only a resultCode of 0000 leads to parsing. Anything else posts 255 with the code string
		// as msg.obj, and that includes an absent message.
		LogUtil.debug(TAG,"jsonObject = " +jsonObject.toString());
		String errorCode = "";
		// Keys are CardDetail objects, so how orgs are told apart rests on CardDetail's equals and
		// hashCode. The HashMap's iteration order is not tied to the order of the reply.
		Map<CardDetail, List<TradeRecord>> orgInfoMap = new HashMap<CardDetail, List<TradeRecord>>();
		
		try {
			if (jsonObject.has("message")){
				JSONObject messageJsonObject = jsonObject.getJSONObject("message");
				if (messageJsonObject.has("resultCode")){
					errorCode = messageJsonObject.optString("resultCode");
				}
			}
			
			LogUtil.debug(TAG, " = " + errorCode);
			
			if (errorCode.equals("0000")){
				if (jsonObject.has("responseBody")){
					JSONArray jsonArray = jsonObject.getJSONArray("responseBody");
					// An empty responseBody array, like a missing one, still ends in 254 with an
					// empty map.
					if(jsonArray != null && jsonArray.length()>0){
						for (int i = 0; i < jsonArray.length(); i++){
							List<TradeRecord> storeList = new ArrayList<TradeRecord>();
							
							CardDetail cardDetail = new CardDetail();
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							if (jsonObj.has("orgId")){
								cardDetail.setOrgId(jsonObj.optString("orgId"));//编号
							}
							if (jsonObj.has("shortName")){
								// The one shortName value fills both shortName and orgName.
								cardDetail.setShortName(jsonObj.optString("shortName"));//名称
								cardDetail.setOrgName(jsonObj.optString("shortName"));//名称
							}
							if (jsonObj.has("ecType")){
								cardDetail.setEcType(jsonObj.optInt("ecType"));//供应商分类
							}
							if (jsonObj.has("logoImg")){
								cardDetail.setLogoImg(jsonObj.optString("logoImg"));//供应商logo
							}
							
							// An org without stores still gets a map entry, mapped to an empty
							// list.
							if (jsonObj.has("stores")){
								
								JSONArray jsonStoreArray = jsonObj.getJSONArray("stores");
								if(jsonStoreArray != null && jsonStoreArray.length()>0){
									for(int j = 0; j < jsonStoreArray.length(); j ++){
										JSONObject storeObj = jsonStoreArray.getJSONObject(j);
										TradeRecord recordStore = new TradeRecord();
										
										if(storeObj.has("orgId")){
											recordStore.setOrgId(storeObj.optString("orgId"));//供应商id
										}
										if(storeObj.has("storeId")){
											recordStore.setStoreId(storeObj.optString("storeId"));//店铺id
										}
										if(storeObj.has("storeType")){
											recordStore.setStoreType(storeObj.optInt("storeType"));//店铺类型
										}
										if(storeObj.has("longitude")){
											recordStore.setLongitude(storeObj.optString("longitude"));//经度
										}
										if(storeObj.has("latitude")){
											recordStore.setLatitude(storeObj.optString("latitude"));//纬度
										}
										// Runs after the org's own fields are read, so each store
										// copies its parent's short name and logo. For example, an
										// org with shortName "A" and two stores gives one key
										// whose list holds two records, both with orgShortName
										// "A".
										recordStore.setOrgShortName(cardDetail.getShortName());
										recordStore.setOrgLogo(cardDetail.getLogoImg());
										storeList.add(recordStore);
									}
								}
							}
							// A JSONException in any org or store element ends the whole parse and
							// posts 255, dropping the orgs already collected.
							orgInfoMap.put(cardDetail, storeList);
						}
					}
				}
			} else {
				Message msg = handler.obtainMessage();
		        msg.obj = errorCode;
		        msg.what = 255;
		        handler.sendMessage(msg);
				return;
			}
			
		} catch (JSONException e) {
			 LogUtil.error(TAG, "parseResultJsonObject JSONException: " + e.toString());
	            handler.sendEmptyMessage(255);
	            return;
		}
		
		Message msg = handler.obtainMessage();
        msg.obj = orgInfoMap;
        msg.what = 254;
        handler.sendMessage(msg);
	} 

}
