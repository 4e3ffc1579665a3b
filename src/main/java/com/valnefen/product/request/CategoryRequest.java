/*
 * Fetches the product category list by POST and turns the JSON reply into Category objects sent to
 * the given Handler. The HTTP layer calls one of the ByteCallback methods, and each one sends one
 * message. Success sends 188 with the list. A resultCode other than "0000" sends 181 with that
 * code. An empty body, bad JSON or a server error sends 189, a connection error sends 102, and a
 * timeout sends 103. A successful reply's checkTime is saved under "category_update_time".
 */
package com.valnefen.product.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.BaseRequest;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.HttpTaskManager.RequestType;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;
import com.valnefen.view.vo.Category;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取商品分类
 */
public class CategoryRequest extends BaseRequest implements ByteCallback,
		TaskCreator, TaskSettings, HeaderInjector {
	private Context context;
	private Handler handler;
	
	public CategoryRequest(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Null or zero-length data is treated as a failure (189) and is not parsed.
	 */
	@Override
	public void onReceiveData(byte[] data) {
		if (data != null && data.length > 0) {
			InputStream in = new ByteArrayInputStream(data);
			String ret = convertStreamToString(in);
			try {
				JSONObject jsonObject = new JSONObject(ret);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("CategoryRequest", "onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(189);
			}
		} else {
			handler.sendEmptyMessage(189);
		}
	}

	@Override
	public void onConnError(int code, String msg) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public void onError(int code, String msg) {
		handler.sendEmptyMessage(189);
	}

	@Override
	public void onTimeOut(int code, String msg) {
		handler.sendEmptyMessage(103);
	}

	/**
	 * Uses the inherited requestBody, timer and timeout. No fields are added to the body here.
	 */
	@Override
	public HttpTaskInterface createHttpTask() {
		HttpTaskInterface task = HttpTaskManager.getInstance().createTask(
				RequestType.POST_REQUEST, context, this);
		task.setUrl("http://bss.shop.example/BSS/appConfig/getProductCategory.do");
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
	 * If message or resultCode is missing, resultCode stays empty, fails the "0000" check and is
	 * reported as 181 with an empty string.
	 */
	private void parseResponse(JSONObject jsonObject) {
		LogUtil.debug("CategoryRequest", "jsonObject = " +
				jsonObject.toString());
		String resultCode = "";
		List<Category> categorys = new ArrayList<Category>();
		
		try {
			if (jsonObject.has("message")) {
				JSONObject tempJsonObject = jsonObject
						.getJSONObject("message");
				if (tempJsonObject.has("resultCode"))
					resultCode = tempJsonObject.optString("resultCode");
			}
			
			LogUtil.debug("CategoryRequest", "resultCode = " + resultCode);

			if (!resultCode.equals("0000")) {
				Message message = handler.obtainMessage();
				message.obj = resultCode;
				message.what = 181;
				handler.sendMessage(message);
				return;
			}
			
			// A reply without responseBody or without categories still counts as success and
			// delivers an empty list.
			if (jsonObject.has("responseBody")) {
				JSONObject responseBody = jsonObject.getJSONObject("responseBody");
				// checkTime is saved before the categories are parsed. If a later entry throws,
				// the time is kept but 189 is sent.
				if (responseBody.has("checkTime"))
					PrefsUtil.getInstance(context).putString(
							"category_update_time",
							responseBody.optString("checkTime"));
				if (responseBody.has("categories")) {
					JSONArray allCategories = responseBody.getJSONArray("categories");
					for (int i = 0; i < allCategories.length(); i++) {
						Category category = new Category();
						JSONObject oneCategory = allCategories.getJSONObject(i);
						// Only keys that are present are copied, and missing ones keep Category's
						// defaults. optInt gives 0 for a non-numeric categoryLevel or weight.
						if (oneCategory.has("categoryId"))
							category.setCategoryId(oneCategory.optString("categoryId"));
						if (oneCategory.has("categoryName"))
							category.setCategoryName(oneCategory.optString("categoryName"));
						if (oneCategory.has("categoryLevel"))
							category.setCategoryLevel(oneCategory.optInt("categoryLevel"));
						if (oneCategory.has("description"))
							category.setDescription(oneCategory.optString("description"));
						if (oneCategory.has("pId"))
							category.setParentCategoryId(oneCategory.optString("pId"));
						if (oneCategory.has("iconUrl"))
							category.setCategorySelImg(oneCategory.optString("iconUrl"));
						if (oneCategory.has("grayIconUrl"))
							category.setCategoryDefImg(oneCategory.optString("grayIconUrl"));
						if (oneCategory.has("weight"))
							category.setWeight(oneCategory.optInt("weight"));
						
						categorys.add(category);
					}
				}
			}
			
		} catch (JSONException e) {
			LogUtil.error("CategoryRequest",  "parseResultJsonObject JSONException: " + e.toString());
			handler.sendEmptyMessage(189);
			return;
		}
		Message message = handler.obtainMessage();
		message.obj = categorys;
		message.what = 188;
		handler.sendMessage(message);
	}

}
