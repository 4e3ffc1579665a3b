/*
 * Fetches sale banner ads and reports them to the caller's Handler. createHttpTask builds a POST
 * with the uuid and, when both AppUrlConfig values are set, longitude and latitude fields. The
 * HTTP layer then hands raw bytes to onReceiveData, and parseResponse turns the JSON into a list
 * of AdInfo sent as message 180. Any failure to get a usable reply ends in message 181: it carries
 * the resultCode when the server rejects the call and has no obj otherwise. Connection errors send
 * 102 and timeouts send 103.
 */
package com.valnefen.product.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.AdInfo;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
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

public class SaleAdRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    private Context context;
    private Handler handler;

	public SaleAdRequest(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
	}

    private void parseResponse(JSONObject jsonObject) {
        // 解析返回数据
        LogUtil.debug("SaleAdRequest", "jsonObject = " + jsonObject.toString());

		// Starts empty, so a reply without "message" or "resultCode" fails the "0000" check and
		// goes the failure route.
		String resultCode = "";

        List<AdInfo> list = new ArrayList<AdInfo>();

        try {
        	// 请求返回结果
			JSONObject message = null;
			if (jsonObject.has("message")) {
				message = jsonObject.getJSONObject("message");
	            if (message.has("resultCode")) {
	                resultCode = message.optString("resultCode");
	            }
			}

			LogUtil.debug("SaleAdRequest", "resultCode = " + resultCode);

			// 请求返回失败
			if (!resultCode.equals("0000")) {
				// The failure message carries the server's resultCode string as obj. The JSON
				// error paths send 181 with no obj, so the receiver has to accept both.
				Message msg = handler.obtainMessage();
				msg.obj = resultCode;
				msg.what = 181;
				handler.sendMessage(msg);
				return;
			}

			// 请求返回正常
            if (jsonObject.has("responseBody")) {
            	JSONObject responseBody = jsonObject.getJSONObject("responseBody");
            	if (responseBody.has("imgSize")) {
            		String imgSize = responseBody.optString("imgSize");
            		// Saved before the banners are parsed, so it is kept even if a banner later
            		// fails to parse.
            		PrefsUtil.getInstance(context).putString("BannerimgSize", imgSize);
            	}
            	if (responseBody.has("banners")) {
            		JSONArray banners = responseBody.getJSONArray("banners");
            		// Each banner object becomes one AdInfo in server order. A key that is absent
            		// leaves that setter uncalled. storeId goes into extra and pushTime into the
            		// update time. A non-object element throws, and the whole list is dropped.
            		for(int i = 0; i < banners.length(); i++) {
            			AdInfo info = new AdInfo();
						JSONObject item = banners.getJSONObject(i);
	        			if (item.has("activityId")) {
	        				info.setActivityId(item.optString("activityId"));
	        			}
	        			if (item.has("orgId")) {
	        				info.setOrgId(item.optString("orgId"));
	        			}
	        			if (item.has("adImg")) {
	        				info.setImgUrl(item.optString("adImg"));
	        			}
						if (item.has("weight")) {
							info.setWeight(item.optInt("weight"));
						}
						if (item.has("pushTime")) {
							info.setUpdateTime(item.optString("pushTime"));
						}
						if (item.has("type")) {
							info.setAdType(item.optInt("type"));
						}
						if (item.has("userCardId")) {
							info.setCardId(item.optString("userCardId"));
						}
						if (item.has("storeId")) {
							info.setExtra(item.optString("storeId"));
						}
						list.add(info);
            		}
            	}
            }
        } catch (JSONException e) {
            LogUtil.error("SaleAdRequest", "parseResultJsonObject JSONException: " + e.toString());
            // Returns here so that no 180 follows the 181.
            handler.sendEmptyMessage(181);
            return;
        }

        // Sent only after every banner has parsed.
        Message msg = handler.obtainMessage();
        msg.obj = list;
        msg.what = 180;
        handler.sendMessage(msg);
    }

    @Override
	public HttpTaskInterface createHttpTask() {
		// 生成请求信息
		try {
			// requestBody is inherited from BaseRequest. If a put fails, 181 is sent, but the task
			// is still built and returned below.
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			if(!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl) && !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)){
				requestBody.put("longitude", AppUrlConfig.shopCartUrl);
				requestBody.put("latitude", AppUrlConfig.onlineGoodsUrl);
			}
		} catch (JSONException e) {
            LogUtil.error("SaleAdRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(181);
		}

		HttpTaskInterface httpTask = HttpTaskManager.getInstance().createTask(
				HttpTaskManager.RequestType.POST_REQUEST, context, this);
		httpTask.setUrl("http://bss.salesapp.example/BSS/sale/banner.do");
		// This object supplies the request headers and the task settings. timer and timeout come
		// from BaseRequest.
		httpTask.setHeaderInjector((com.valnefen.utils.dialog.HeaderInjector) this);
		httpTask.setRequestBody(createRequestBody(requestBody));
		httpTask.setTimer(timer);
		httpTask.setTimeout(timeout);
		httpTask.setTaskSettings((TaskSettings) this);
		return httpTask;
	}

	/**
	 * 请求被中断
	 */
	@Override
	public void onConnError(int httpRequestId, String url) {
		// Interrupted connections use code 102, so the receiver can tell them apart from reply
		// errors on 181.
		handler.sendEmptyMessage(102);
	}

	/**
	 * 请求错误
	 */
	@Override
	public void onError(int httpRequestId, String url) {
		handler.sendEmptyMessage(181);
	}

	/**
	 * 回调数据
	 */
	@Override
	public void onReceiveData(byte[] data) {
		// 解析返回信息
		if (null != data && data.length > 0) {
			// 得到输入流
			InputStream inputStream = new ByteArrayInputStream(data);
			// 获取信息
			String json = convertStreamToString(inputStream);

			try {
				// Text that is not a JSON object throws here and sends 181 without reaching
				// parseResponse.
				JSONObject jsonObject = new JSONObject(json);
				parseResponse(jsonObject);
			} catch (JSONException e) {
                LogUtil.error("SaleAdRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(181);
			}
		} else {
			// 请求返回失败
            handler.sendEmptyMessage(181);
		}
	}

    @Override
    public void onTimeOut(int httpRequestId, String url) {
        // Timeouts use code 103 rather than 181.
        handler.sendEmptyMessage(103);
    }

    @Override
    public void setTaskHandle(Task task) {
    }

}
