/*
 * Fetches product categories grouped by store and delivers them as a map from storeId to a list of
 * ShopRecord. createHttpTask posts the uuid and the time given at construction. The reply goes
 * from onReceiveData to parseResult, which walks an outer array of stores and, inside each store,
 * an array under categorys. Success posts what 250 with the map and failures post 251; connection
 * errors post 102 and timeouts post 103.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.ShopRecord;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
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

public class QueryCategoryRequest extends BaseRequest implements
		ByteCallback, TaskCreator,TaskSettings,
		HeaderInjector
{

	private Context context;
	private Handler handler;
	private String time;
	
	public QueryCategoryRequest(Context context, Handler handler, String time)
	{
		super(context);
		this.context = context;
		this.handler = handler;
		this.time = time;
	}

	/**
	 * 解析分类查询结果
	 * 
	 * @param jsonObject
	 *            返回的是JSONObject类型的数据
	 */
	private void parseResult(JSONObject jsonObject) {
		LogUtil.debug("QueryCategoryRequest", "jsonObject = "
				+ jsonObject.toString());
		String resultcode = "";
		Message message = null;
		List<ShopRecord> shopRecords = null;
		// Keyed by store id. A store id that appears twice in the reply replaces the earlier list,
		// because HashMap.put overwrites.
		Map<String,List<ShopRecord>> shopRecordMap = new HashMap<String,List<ShopRecord>>();
		ShopRecord shopRecord = null;
		JSONArray record_array;
		JSONObject jsonObject2;
		JSONArray record_array2;
		try {
			
			if (jsonObject.has("message")) {
				JSONObject messageObj = jsonObject.getJSONObject("message");
				if (messageObj.has("resultCode")) {
					resultcode = messageObj.optString("resultCode");
				}
			}
			
			LogUtil.debug("QueryCategoryRequest", " = " + resultcode);
			if (!resultcode.equals("0000")) {
				message = handler.obtainMessage();
				message.obj = resultcode;
				message.what = 251;
				handler.sendMessage(message);
				return;
			}
			
			// A 0000 reply without responseBody still posts 250, with an empty map.
			if (jsonObject.has("responseBody")) {
				String storeId = "";
				record_array = jsonObject.getJSONArray("responseBody");
				if(record_array!=null && record_array.length() > 0)
				{
					for(int j=0; j<record_array.length(); j++)
					{
						// A fresh list is made for each store, so stores never share category
						// records. A store without categorys maps to an empty list.
						shopRecords = new ArrayList<ShopRecord>();
						jsonObject2 = record_array.getJSONObject(j);
						
						if(jsonObject2.has("storeId"))
						{
							storeId = jsonObject2.optString("storeId");
						}
						else
						{
							// Reset on each pass so a store lacking storeId does not inherit the
							// previous store's id and overwrite that store's list.
							storeId = "";
						}
						if(jsonObject2.has("categorys"))
						{
							record_array2 = jsonObject2.getJSONArray("categorys");
							if(record_array2!=null && record_array2.length() > 0)
							{
								for (int i = 0; i < record_array2.length(); i++) {
									
									JSONObject jsonObj = record_array2.getJSONObject(i);
									shopRecord = new ShopRecord();
									// Category keys are stored through ShopRecord setters with
									// other names: orgId as phone, storeId as address, categoryId
									// as name, categoryName as desc and iconUrl as picture.
									if(jsonObj.has("orgId"))
									{
										shopRecord.setPhone(jsonObj.optString("orgId"));
									}
									if(jsonObj.has("storeId"))
									{
										shopRecord.setAddress(jsonObj.optString("storeId"));
									}
									if(jsonObj.has("categoryId"))
									{
										shopRecord.setName(jsonObj.optString("categoryId"));
									}
									if(jsonObj.has("categoryName"))
									{
										shopRecord.setDesc(jsonObj.optString("categoryName"));
									}
									if(jsonObj.has("iconUrl"))
									{
										shopRecord.setPicture(jsonObj.optString("iconUrl"));
									}
									// status and weight are read with optInt, which gives 0 for
									// values it cannot convert, and are stored as score and limit.
									if(jsonObj.has("status"))
									{
										shopRecord.setScore(jsonObj.optInt("status"));
									}
									if(jsonObj.has("weight"))
									{
										shopRecord.setLimit(jsonObj.optInt("weight"));
									}
									shopRecords.add(shopRecord);
								}
							}
						}
						// Stores whose storeId StringUtils.isEmpty reports as empty are dropped.
						// For [{storeId:"s1",categorys:[a,b]},{categorys:[c]}] the map holds only
						// s1, mapped to [a,b].
						if(!StringUtils.isEmpty(storeId))
						{
							shopRecordMap.put(storeId, shopRecords);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A type error anywhere discards the partly filled map and posts 251.
			LogUtil.error("QueryCategoryRequest", "parseResultJsonObject JSONException: "
					+ e.toString());
			handler.sendEmptyMessage(251);
			return;
		}
		message = handler.obtainMessage();
		message.obj = shopRecordMap;
		message.what = 250;
		handler.sendMessage(message);
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			// A null time makes JSONObject.put remove the key, so the body then carries only uuid.
			requestBody.put("time", time);
		} catch (JSONException e) {
			LogUtil.error("QueryCategoryRequest", "createHttpTask is JSONException"
					+ e.toString());
			handler.sendEmptyMessage(251);
		}
		HttpTaskInterface task = HttpTaskManager
				.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context,
						this);
		task.setUrl("http://server.example/BSS/onlineProduct/queryCategory.do");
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
		handler.sendEmptyMessage(251);
	}
	
	@Override
	public void onReceiveData(byte[] data) {
		// Null or empty data posts 251 without parsing.
		if (data != null && data.length > 0) {
			String result = convertStreamToString(new ByteArrayInputStream(data));
			try {
				parseResult(new JSONObject(result));
			} catch (JSONException e) {
				LogUtil.error("QueryCategoryRequest",
						"onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(251);
			}
		} else {
			handler.sendEmptyMessage(251);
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
