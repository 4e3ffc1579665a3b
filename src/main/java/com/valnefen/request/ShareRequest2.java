/*
 * Posts an operation, using parameters set through setters, to a URL the caller supplies, and
 * reports the outcome on the Handler. Callers construct the request and call the setters before
 * createHttpTask runs, because that method reads the fields at the moment it runs. onReceiveData
 * parses the reply and parseResponse sends 1107 for a result code of "0000". Any other code sends
 * 1120 with the code string. Empty or malformed replies and onError send 1120 with no obj,
 * timeouts send 103 and connection errors send 102.
 */
package com.valnefen.request;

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
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Desc 分享
 */
public class ShareRequest2 extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
	private final Context context;
	private final Handler handler;
	/**
	 * Unset String parameters stay null, and unset int parameters stay 0 and are sent as 0.
	 */
	private String orgId;
	/** 操作类型 */
	private int operateType;
	private String activityId;
	/** 回收类型 */
	private int recycleType;
	/** 回收项ID*/
	private String recycleItemId;
	/**
	 * The URL is used verbatim as the POST target, so the caller picks the endpoint.
	 */
	private final String url;

	/** 构造函数 */
	public ShareRequest2(Context context, String url, Handler handler) {
		super(context);
		this.context = context;
		this.url = url;
		this.handler = handler;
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
		handler.sendEmptyMessage(1120);
	}
	/** 设置操作类型
	 * @param type 操作类型
	 */
	public void setOperateType(int type){
		this.operateType = type;
	}

	/** 设置机构ID
	 * @param id 机构ID
	 */
	public void setOrgId(String id){
		this.orgId = id;
	}
	/** 设置回收类型
	 * @param type 回收类型
	 */
	public void setRecycleType(int type){
		this.recycleType = type;
	}
	/** 设置活动ID
	 * @param activityId 活动ID
	 */
	public void setActivityId(String activityId){
		this.activityId = activityId;
	}
	/** 设置回收编号
	 * @param recycleItemId 回收编号
	 */
	public void setRecycleItemId(String recycleItemId){
		this.recycleItemId = recycleItemId;
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			// A null String is not sent as null: putting it removes the key from requestBody, so
			// parameters never set are missing from the body.
			requestBody.put("orgId", orgId);
			requestBody.put("operateType", operateType);
			requestBody.put("activityId", activityId);
			requestBody.put("recycleType",recycleType);
			requestBody.put("recycleItemId",recycleItemId);
		} catch (JSONException e) {
			// The log tag is "ShareRequest", not the class name, in every log call here.
			LogUtil.error("ShareRequest", "createHttpTask is JSONException"+e.toString());
			// Only the failure message is sent here. The task is still built and returned below.
			handler.sendEmptyMessage(1120);
		}
		HttpTaskInterface task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
		task.setUrl(url);
		task.setHeaderInjector((HeaderInjector) this);
		task.setRequestBody(createRequestBody(requestBody));
		task.setTimer(timer);
		task.setTimeout(timeout);
		task.setTaskSettings((TaskSettings) this);
		return task;
	}

	@Override
	public void onReceiveData(byte[] data) {
		// An empty or null reply is reported as 1120 without parsing.
		if (data!=null&&data.length>0) {

			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			String result = convertStreamToString(inputStream);
			try {
				JSONObject jsonObject = new JSONObject(result);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("ShareRequest", "onReceiveData is JSONException"+e.toString());
				handler.sendEmptyMessage(1120);
			}
		}else{
			handler.sendEmptyMessage(1120);
		}
	}

	private void parseResponse(JSONObject jsonObject) {
		LogUtil.debug("ShareRequest", "jsonObject = "+jsonObject.toString());
		String resultCode = "";
		try {
			if (jsonObject.has("message")) {
				JSONObject message = jsonObject.getJSONObject("message");
				if (message.has("resultCode")) {
					// If "message" or "resultCode" is missing, resultCode stays "", which fails
					// the check below.
					resultCode = message.optString("resultCode");
				}
			}
			LogUtil.debug("ShareRequest", " = "+resultCode);
			// For example, a resultCode of "3001" sends 1120 with obj "3001", while "0000" falls
			// through to 1107.
			if(!resultCode.equals("0000")){
				Message msg = handler.obtainMessage();
				msg.obj = resultCode;
				msg.what = 1120;
				handler.sendMessage(msg);
				return;
			}
		} catch (JSONException e) {
			// Reached when "message" is not an object. That case sends 1120 with no obj.
			LogUtil.error("ShareRequest", "parseResultJsonObject JSONException: "+e.toString());
			handler.sendEmptyMessage(1120);
			return;
		}
		// The success message carries no obj, and the reply's other content is not read.
		Message msg = handler.obtainMessage();
		msg.what = 1107;
		handler.sendMessage(msg);
	}

}
