/*
 * Queries page profile content by POST and sends each page entry as a ShopCategory to the given
 * Handler. Success sends 211 with the list. A non-"0000" result (with the code in obj), an empty
 * or bad body, or a server error sends 212. A connection error sends 102 and a timeout sends 103.
 * With an empty pageId, only queryTime is sent, and a successful reply records the current time
 * under "page_update_time". With a pageId, pageId and pageType are also sent and that preference
 * is left alone.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.BaseRequest;
import com.valnefen.model.ShopCategory;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取页面配置内容
 */
public class PageContentRequest extends BaseRequest implements ByteCallback,
		TaskCreator, TaskSettings, HeaderInjector {
	private Context context;
	private Handler handler;
	private String pageId;
	private String queryTime;
	private int pageType;
	
	public PageContentRequest(Context context, Handler handler, String pageId, String queryTime, int pageType) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.pageId = pageId;
		this.queryTime = queryTime;
		this.pageType = pageType;
	}

	@Override
	public void onReceiveData(byte[] data) {
		if (data != null && data.length > 0) {
			InputStream in = new ByteArrayInputStream(data);
			String ret = convertStreamToString(in);
			try {
				JSONObject jsonObject = new JSONObject(ret);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("PageContentRequest", "onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(212);
			}
		} else {
			handler.sendEmptyMessage(212);
		}
	}

	@Override
	public void onConnError(int code, String msg) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public void onError(int code, String msg) {
		handler.sendEmptyMessage(212);
	}

	@Override
	public void onTimeOut(int code, String msg) {
		handler.sendEmptyMessage(103);
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			// pageType is sent only together with a non-empty pageId, and queryTime is put in both
			// cases.
			if (!StringUtils.isEmpty(pageId)) {
				requestBody.put("pageId", pageId);
				requestBody.put("pageType", pageType);
			}
			requestBody.put("queryTime", queryTime);
		} catch (JSONException e) {
			LogUtil.error("PageContentRequest", "createHttpTask is JSONException" + e.toString());
			handler.sendEmptyMessage(212);
		}
		HttpTaskInterface task = HttpTaskManager.getInstance().createTask(
				RequestType.POST_REQUEST, context, this);
		task.setUrl("http://bss.shop.example/BSS/pageProfile/queryProfile.do");
		task.setHeaderInjector(this);
		task.setRequestBody(createRequestBody(requestBody));
		
		task.setTimer(timer);
		task.setTimeout(timeout);
		task.setTaskSettings(this);
		return task;
	}

	@Override
	public void setTaskHandle(Task task) {
	}
	
	/**
	 * A missing resultCode leaves it empty, which fails the "0000" check and is reported as 212.
	 */
	private void parseResponse(JSONObject jsonObject) {
		LogUtil.debug("PageContentRequest", "jsonObject = " +
				jsonObject.toString());
		String resultCode = "";
		List<ShopCategory> pages = new ArrayList<ShopCategory>();
		
		try {
			if (jsonObject.has("message")) {
				JSONObject tempJsonObject = jsonObject
						.getJSONObject("message");
				if (tempJsonObject.has("resultCode"))
					resultCode = tempJsonObject.optString("resultCode");
			}
			
			LogUtil.debug("PageContentRequest", " = " + resultCode);

			if (!resultCode.equals("0000")) {
				Message message = handler.obtainMessage();
				message.obj = resultCode;
				message.what = 212;
				handler.sendMessage(message);
				return;
			}
			
			if (jsonObject.has("responseBody")) {
				// responseBody must be a JSON array. Any other shape throws and is reported as
				// 212.
				JSONArray categorys = jsonObject.getJSONArray("responseBody");
				for (int i = 0; i < categorys.length(); i++) {
					ShopCategory category = new ShopCategory();
					JSONObject object = categorys.getJSONObject(i);
					// pageId, modifyTime and pageType go to setTitle, setCode and setSortOrder.
					// The entry's whole JSON text is kept through setIconUrl.
					if (object.has("pageId"))
						category.setTitle(object.optString("pageId"));
					if (object.has("modifyTime"))
						category.setCode(object.optString("modifyTime"));
					if (object.has("pageType"))
						category.setSortOrder(object.optInt("pageType"));
					
					category.setIconUrl(object.toString());
					pages.add(category);
				}
				// Runs only when the reply had a responseBody, after the loop. A parse error in
				// any entry skips this update, and a 211 reader already sees the new value.
				if (StringUtils.isEmpty(pageId)) {
					PrefsUtil.getInstance(context).putString(
							"page_update_time",
							DateUtils.currentDateTime());
				}
			}
			
		} catch (JSONException e) {
			LogUtil.error("PageContentRequest",  "parseResultJsonObject JSONException: " + e.toString());
			handler.sendEmptyMessage(212);
			return;
		}
		Message message = handler.obtainMessage();
		message.obj = pages;
		message.what = 211;
		handler.sendMessage(message);
	}

}
