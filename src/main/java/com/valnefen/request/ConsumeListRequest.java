/*
 * Requests a consumption history for an organisation and time range from a URL the caller
 * supplies, and returns totals and records through a `Handler`. The caller builds the object, then
 * sets the organisation and start and end times through the setters, and only then should
 * `createHttpTask` run, since it reads those fields. The reply is parsed into a map with
 * `totalConsumePrice`, `lastCountTime` and a `records` list of `ConsumeInfo`, sent with code 1118.
 * Failures send 1119, connection errors 102 and timeouts 103.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.ConsumeInfo;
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

public class ConsumeListRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    /**
     * The endpoint comes from the caller instead of being fixed in the class, so one class can
     * serve more than one list service.
     */
    private final String url;
	private final Context context;
	private final Handler handler;
	/**
	 * Set by `setOrgId`, and used twice: sent in the request and stamped onto every parsed record.
	 */
	private String orgId;
	private String startOrderTime;
	private String endOrderTime;

	public ConsumeListRequest(Context context,String url,Handler handler){
		super(context);
		this.context = context;
        this.url = url;
		this.handler = handler;
	}

	private void parseResponse(final JSONObject jsonObject){
		LogUtil.debug("ConsumeListRequest", "jsonObject = " + jsonObject.toString());
		String resultCode = "";
		List<ConsumeInfo> resultList = new ArrayList<ConsumeInfo>();
		Map<String,Object> resultData = new HashMap<String,Object>();
		try{
			if (jsonObject.has("message")) {
				JSONObject messageObj = jsonObject.getJSONObject("message");
				if (messageObj.has("resultCode")) {
					resultCode = messageObj.optString("resultCode");
				}
			}
			LogUtil.debug("ConsumeListRequest", "resultCode = " + resultCode);
			// A non-"0000" code sends 1119 with the code string as `msg.obj`.
			if(!resultCode.equals("0000")){
				Message msg = handler.obtainMessage();
				msg.obj = resultCode;
				msg.what = 1119;
				handler.sendMessage(msg);
				return;
			}

			// 组装返回数据对象
			if(!jsonObject.has("responseBody")){
				handler.sendEmptyMessage(1119);
				return;
			}
			JSONObject responseBodyObject = jsonObject.getJSONObject("responseBody");
			if (responseBodyObject.has("totalConsumePrice")) {
				resultData.put("totalConsumePrice", responseBodyObject.optString("totalConsumePrice"));
			}
			if (responseBodyObject.has("lastCountTime")) {
				resultData.put("lastCountTime", responseBodyObject.optString("lastCountTime"));
			}
			// A card id for the whole reply, used below for any record that has no `userCardId` of
			// its own; it stays "" when absent.
			String userCardId = "";
			if (responseBodyObject.has("userCardId")) {
				userCardId = responseBodyObject.optString("userCardId");
			}
			if (responseBodyObject.has("records")) {
				JSONArray linkInfoArray = responseBodyObject.getJSONArray("records");
				for (int i = 0; i < linkInfoArray.length(); i++) {
					ConsumeInfo consumeSummary = new ConsumeInfo();
					JSONObject linkInfoObject = linkInfoArray.getJSONObject(i);
					if (linkInfoObject.has("status")) {// 订单状态
						consumeSummary.setOrderStatus(linkInfoObject.optInt("status"));
					}
					if (linkInfoObject.has("shopId")) {//门店ID
						consumeSummary.setShopId(linkInfoObject.optString("shopId"));
					}
					if (linkInfoObject.has("orderId")) {//消费ID
						consumeSummary.setConsumeId(linkInfoObject.optString("orderId"));
					}
					if (linkInfoObject.has("storeName")) {// 商家名称
						consumeSummary.setShopName(linkInfoObject.optString("storeName"));
					}
					if (linkInfoObject.has("consumeTime")) {//消费时间
						consumeSummary.setOrderTime(linkInfoObject.optString("consumeTime"));
					}
					if (linkInfoObject.has("consumePrice")) {//消费金额
						// `consumePrice` fills both the total and the paid amount, and a
						// `payPrice` key then overrides the paid amount: "50" with `payPrice` "45"
						// gives total 50 and paid 45, and "50" alone gives 50 for both.
						consumeSummary.setTotalPrice(linkInfoObject.optString("consumePrice"));
						consumeSummary.setPayPrice(linkInfoObject.optString("consumePrice"));
					}
					if (linkInfoObject.has("payPrice")) {// 支付金额
						consumeSummary.setPayPrice(linkInfoObject.optString("payPrice"));
					}
					if (linkInfoObject.has("consumePoint")) {
						consumeSummary.setPayPoints(linkInfoObject.optInt("consumePoint"));
					}
					// The record's own card id wins over the reply-level one.
					if(linkInfoObject.has("userCardId")){
						consumeSummary.setCardId(linkInfoObject.optString("userCardId"));
					}else{
						consumeSummary.setCardId(userCardId);
					}
					// Taken from this request's field rather than the reply, so records carry the
					// id that was asked for.
					consumeSummary.setOrgId(orgId);
					resultList.add(consumeSummary);
				}
				// Only added when `records` is present, so the map may hold just the totals.
				resultData.put("records", resultList);
			}
		}catch (JSONException e) {
			LogUtil.error("ConsumeListRequest", "parseResultJsonObject JSONException: " + e.toString());
			// Parse failures send an empty 1119, so `msg.obj` is null.
			handler.sendEmptyMessage(1119);
			return;
		}
		Message msg = handler.obtainMessage();
		msg.obj = resultData;
		msg.what = 1118;
		handler.sendMessage(msg);
	}

    /**
     * Must be called before `createHttpTask`, because the body is built from this field at that
     * point.
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

	public void setStartOrderTime(String startOrderTime) {
		this.startOrderTime = startOrderTime;
	}

	public void setEndOrderTime(String endOrderTime) {
		this.endOrderTime = endOrderTime;
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			// When a setter was never called its field is null, and org.json's `put` with a null
			// value removes that key instead of sending it.
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			requestBody.put("orgId", orgId);
			requestBody.put("startOrderTime", startOrderTime);
			requestBody.put("endOrderTime", endOrderTime);
		} catch (JSONException e) {
			LogUtil.error("ConsumeListRequest", "createHttpTask is JSONException" + e.toString());
			// The task is still created and returned after this message.
			handler.sendEmptyMessage(1119);
		}
		HttpTaskInterface task = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, 
                context, 
                this);
		// Whatever URL the constructor received is used as it is.
		task.setUrl(url);
		task.setHeaderInjector(this);
		task.setBody(this.createRequestBody(requestBody));
		task.setTimer(timer);
		task.setTimeout(timeout);
		task.setTaskSettings(this);
		return task;
	}
	
	
	
	@Override
	public void onConnError(int cmd, String msg) {
		// Connection errors send 102 rather than 1119.
		handler.sendEmptyMessage(102);
	}

	@Override
	public void onError(int cmd, String msg) {
		handler.sendEmptyMessage(1119);
	}

	@Override
	public void onReceiveData(byte[] response) {
		// A null or empty reply body is treated as failure 1119.
		if(response!=null && response.length>0){
			String result = convertStreamToString(new ByteArrayInputStream(response));
			try {
				JSONObject jsonObject = new JSONObject(result);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("ConsumeListRequest", "onReceiveData is JSONException"+e.toString());
				handler.sendEmptyMessage(1119);
			}
		}else{
			handler.sendEmptyMessage(1119);
		}
	}

	@Override
	public void onTimeOut(int cmd, String msg) {
		// Timeouts send 103.
		handler.sendEmptyMessage(103);
	}

	@Override
	public void setTaskHandle(Task task) {
		
	}

}
