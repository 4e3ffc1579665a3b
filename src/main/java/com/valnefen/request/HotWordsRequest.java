/*
 * Requests the search hot words with a POST and delivers them to the Handler as a List of
 * AuthToken, each carrying one keyword as its token. createHttpTask fills requestBody and sets up
 * the task with this object as the callback, header injector and settings. onReceiveData decodes
 * the reply bytes into JSON and passes it to parseResponse. Success sends 199 with the list. A
 * result other than "0000" sends 196 with a Result. Connection errors, timeouts and decoding
 * failures send 102, 103 and 200.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.AuthToken;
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
import com.valnefen.view.vo.Result;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索热词
 */
public class HotWordsRequest extends BaseRequest implements ByteCallback,
		TaskCreator, TaskSettings, HeaderInjector {
	private Context context;
	private Handler handler;

	public HotWordsRequest(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			requestBody.put("uuid",
					AuthConfig.getCurrentUuid(context));
			// 仅在经纬度都存在时上报
			if (!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl)
					&& !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
				// longitude is taken from AppUrlConfig.shopCartUrl and latitude from
				// AppUrlConfig.onlineGoodsUrl.
				requestBody.put("longitude",
						AppUrlConfig.shopCartUrl);
				requestBody.put("latitude",
						AppUrlConfig.onlineGoodsUrl);
			}
		} catch (JSONException ex) {
			LogUtil.error("HotWordsRequest", "createHttpTask is JSONException"
					+ ex.toString());
			// A failed put sends 200, yet the task is still built and returned below.
			handler.sendEmptyMessage(200);
		}
		HttpTaskInterface httpTask = HttpTaskManager.getInstance()
				.createTask(RequestType.POST_REQUEST, context, this);
		httpTask.setUrl("http://bss.example/BSS/search/hotwords.do");
		httpTask.setHeaderInjector(this);
		httpTask.setRequestBody(createRequestBody(requestBody));
		httpTask.setTimer(timer);
		httpTask.setTimeout(timeout);
		httpTask.setTaskSettings(this);
		return httpTask;
	}

	@Override
	public void setTaskHandle(Task task) {

	}

	@Override
	public void onConnError(int taskID, String content) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public void onError(int taskID, String content) {
		handler.sendEmptyMessage(200);
	}

	@Override
	public void onTimeOut(int taskID, String content) {
		handler.sendEmptyMessage(103);
	}

	@Override
	public void onReceiveData(byte[] buff) {
		if (buff != null && buff.length > 0) {
			InputStream in = new ByteArrayInputStream(buff);
			String ret = convertStreamToString(in);
			try {
				JSONObject jsonObject = new JSONObject(ret);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("HotWordsRequest", "onReceiveData is JSONException"
						+ e.toString());
				handler.sendEmptyMessage(200);
			}
		} else {
			handler.sendEmptyMessage(200);
		}

	}

	private void parseResponse(JSONObject jsonObject) {
		LogUtil.debug("HotWordsRequest", "jsonObject = "
				+ jsonObject.toString());
		String resultCode = "";

		// The Result collects resultCode and desc only for the failure message. The success
		// message carries hotwordsList instead.
		Result result = new Result();
		List<AuthToken> hotwordsList = new ArrayList<AuthToken>();
		try {
			if (jsonObject.has("message")) {
				JSONObject messageObj = jsonObject
						.getJSONObject("message");
				if (messageObj.has("resultCode")) {
					resultCode = messageObj
							.optString("resultCode");
					result.setResultCode(messageObj
							.optString("resultCode"));
				}
				if (messageObj.has("desc")) {
					result.setDesc(messageObj
							.optString("desc"));
				}
			}
			LogUtil.debug("HotWordsRequest", " = " + resultCode);
			// For example, a reply without message leaves resultCode as "". That sends 196 with a
			// Result whose code and desc were never set.
			if (!resultCode.equals("0000")) {
				Message msg = handler.obtainMessage();
				msg.what = 196;
				msg.obj = result;
				handler.sendMessage(msg);
				return;
			}
			// When responseBody is absent, the reply counts as success and 199 is sent with an
			// empty list.
			if (jsonObject.has("responseBody")) {
				JSONArray responseBodyArray = jsonObject
						.getJSONArray("responseBody");
				for (int i = 0; i < responseBodyArray.length(); i++) {
					JSONObject responseBodyObj = responseBodyArray
							.getJSONObject(i);
					// An element without keyword is still added, as an AuthToken with no token.
					// The expire time of 2 is set only together with a keyword. An element that is
					// not an object throws, which sends 196 with no obj.
					AuthToken hotwords = new AuthToken();
					if (responseBodyObj
							.has("keyword")) {
						hotwords.setToken(responseBodyObj.optString("keyword"));
						hotwords.setExpireTime(2);
					}
					hotwordsList.add(hotwords);
				}
			}
		} catch (JSONException ex) {
			LogUtil.error("HotWordsRequest",
					"parseResultJsonObject JSONException: " + ex.toString());
			handler.sendEmptyMessage(196);
			return;
		}
		Message msg = handler.obtainMessage();
		msg.obj = hotwordsList;
		msg.what = 199;
		handler.sendMessage(msg);
	}

}
