/*
 * Fetches a points list by POST and reports the outcome to a Handler. The caller sets orgId,
 * startTime and endTime through the setters before createHttpTask runs, because that method copies
 * them into the body. The task then calls back into this object. onReceiveData turns the reply
 * bytes into a JSONObject and passes it to parseResult. That method posts what 1112 with a map of
 * totals and PointInfo records, or 1113 on a non-0000 result code, a missing body or malformed
 * JSON. Connection errors post 102 and timeouts post 103 instead.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.PointInfo;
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

public class PointListRequest extends BaseRequest
	implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector
{
	private final Context context;
	private final String url;
	/**
	 * Results leave this class only as messages on this handler; no method returns parsed data to
	 * the caller.
	 */
	private final Handler handler;
	/**
	 * Read twice: it is written into the request body and stamped onto each parsed PointInfo, so
	 * it should not change between sending and the reply.
	 */
	private String orgId;
	private String startTime;
	private String endTime;
	public PointListRequest(Context context, String url, Handler handler)
	{
		super(context);
		this.context = context;
		this.url = url;
		this.handler = handler;
	}
	
	@Override
	public void onConnError(int errorCode, String errorInfo)
	{
		handler.sendEmptyMessage(102);
	}

	@Override
	public void onError(int errorCode, String errorInfo)
	{
		handler.sendEmptyMessage(1113);
	}

	@Override
	public void onReceiveData(byte[] data)
	{
		// A null or zero-length reply is handled like a server failure and posts 1113 without
		// parsing.
		if (data != null && data.length > 0)
		{
			String result = convertStreamToString(new ByteArrayInputStream(
					data));
			try
			{
				parseResult(new JSONObject(result));
			}
			catch (JSONException e)
			{
				LogUtil.error("PointListRequest",
						"onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(1113);
			}
		}
		else
		{
			handler.sendEmptyMessage(1113);
		}
	}

	@Override
	public void onTimeOut(int errorCode, String errorInfo)
	{
		handler.sendEmptyMessage(103);
	}
	
	/**
	 * 解析积分列表信息JSON串
	 * 
	 * @param jsonData
	 *            返回的是JSONObject类型的数据
	 */
	private void parseResult(JSONObject jsonData)
	{
		LogUtil.debug("PointListRequest", "jsonObject = " + jsonData.toString());
		// Starts empty so a reply lacking message or resultCode fails the 0000 check below. For
		// example, a reply with only responseBody posts 1113 with obj set to the empty string.
		String resultcode = "";
		Message message = null;
		Map<String, Object> datas = new HashMap<String, Object>();
		List<PointInfo> records = new ArrayList<PointInfo>();
		PointInfo pointInfo = null;
		JSONObject responseBody = null;
		try
		{
			if (jsonData.has("message"))
			{
				JSONObject messageObj = jsonData.getJSONObject("message");
				if (messageObj.has("resultCode"))
				{
					resultcode = messageObj.optString("resultCode");
				}
			}
			LogUtil.debug("PointListRequest", "resultCode = " + resultcode);
			if (!resultcode.equals("0000"))
			{
				message = handler.obtainMessage();
				// This failure path carries the raw result code in obj; the other 1113 paths send
				// an empty message.
				message.obj = resultcode;
				message.what = 1113;
				handler.sendMessage(message);
				return;
			}
			
			if(jsonData.has("responseBody")){
				responseBody = jsonData.getJSONObject("responseBody");
				
				if(responseBody.has("totalPoint"))
				{
					// Stored under the map key totalPoints, not the JSON key totalPoint, so
					// readers of the map must use that name.
					datas.put("totalPoints", responseBody.optString("totalPoint"));
				}
				if(responseBody.has("lastCountTime"))
				{
					datas.put("lastCountTime", responseBody.optString("lastCountTime"));
				}
				
				// Card id at body level, used as a fallback for records that carry none of their
				// own.
				String respUserCardId = "";
				if(responseBody.has("userCardId"))
				{
					respUserCardId = responseBody.optString("userCardId");
				}
				
				// When records is absent the map has no records key at all, rather than an empty
				// list.
				if(responseBody.has("records")){
					JSONArray records_array = responseBody.getJSONArray("records");
					
					for (int i = 0; i < records_array.length(); i++)
					{
						pointInfo = new PointInfo();
						JSONObject jsonObject = records_array.getJSONObject(i);
						
						if(jsonObject.has("storeId"))
						{
							pointInfo.setShopId(jsonObject.optString("storeId"));
						}
						if(jsonObject.has("createTime"))
						{
							pointInfo.setPointTime(jsonObject.optString("createTime"));
						}
						if(jsonObject.has("storeName"))
						{
							pointInfo.setShopName(jsonObject.optString("storeName"));
						}
						if(jsonObject.has("pointRecordId"))
						{
							pointInfo.setPointRecordId(jsonObject.optString("pointRecordId"));
						}
						// pointValue is read twice. optInt feeds the sort index and optString
						// keeps the text, so "15" gives 15 and "15", while a non-numeric value
						// gives a sort index of 0.
						if(jsonObject.has("pointValue"))
						{
							pointInfo.setSortIndex(jsonObject.optInt("pointValue"));
						}
						if(jsonObject.has("pointValue"))
						{
							pointInfo.setPointValue(jsonObject.optString("pointValue"));
						}
						if(jsonObject.has("pointType"))
						{
							pointInfo.setPointType(jsonObject.optInt("pointType"));
						}
						if(jsonObject.has("pointDesc"))
						{
							pointInfo.setPointDesc(jsonObject.optString("pointDesc"));
						}
						if(jsonObject.has("userCardId"))
						{
							pointInfo.setCardId(jsonObject.optString("userCardId"));
						}
						else
						{
							pointInfo.setCardId(respUserCardId);
						}
						
						// Every record gets the orgId this request was sent with, taken from the
						// field rather than from the reply.
						pointInfo.setOrgId(orgId);
						records.add(pointInfo);
					}
					datas.put("records", records);
				}
			}
			else
			{
				// without a response body an error is reported to the handler
				handler.sendEmptyMessage(1113);
				return;
			}
		}
		catch (JSONException e)
		{
			// getJSONObject and getJSONArray throw when a key holds the wrong type. Any such throw
			// abandons the partly built map and posts 1113.
			LogUtil.error("PointListRequest",
					"parseResultJsonObject JSONException: " + e.toString());
			handler.sendEmptyMessage(1113);
			return;
		}
		// Reached only on the success path. datas then holds whichever of totalPoints,
		// lastCountTime and records were present in the reply.
		message = handler.obtainMessage();
		message.obj = datas;
		message.what = 1112;
		handler.sendMessage(message);
	}
	
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	@Override
	public HttpTaskInterface createHttpTask()
	{

		try
		{
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));

			// JSONObject.put removes a key when given null, so an unset orgId, startTime or
			// endTime is simply left out of the body.
			requestBody.put("orgId", orgId);
			requestBody.put("startTime", startTime);
			requestBody.put("endTime", endTime);

		}
		catch (JSONException e)
		{
			LogUtil.error("PointListRequest",
					"createHttpTask is JSONException" + e.toString());
			handler.sendEmptyMessage(1113);
		}
		// Builds a POST task that reports back through this object's ByteCallback methods and also
		// uses this object for headers and task settings.
		HttpTaskInterface task = HttpTaskManager
				.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context,
						this);
		task.setUrl(url);
		task.setHeaderInjector(this);
		task.setRequestBody(createRequestBody(requestBody));
		task.setTimer(timer);
		task.setTimeout(timeout);
		task.setTaskSettings(this);
		return task;
	}

	@Override
	public void setTaskHandle(Task taskHandle)
	{
	}
}
