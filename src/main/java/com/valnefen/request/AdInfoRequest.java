/*
 * Builds a POST request for the advert list of one page and turns the JSON reply into `AdInfo`
 * objects. The request goes to the shared `HttpTaskManager`, which calls back into this object for
 * headers, settings and the outcome. Each outcome ends as exactly one `Handler` message: 170
 * carries a map with `imgSize` and an `adverts` list, and 171 reports any failure. A failure from
 * the server carries its `resultCode` string. A failure from the network, an empty body or bad
 * JSON carries no object.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.AdInfo;
import com.valnefen.utils.AppUrlConfig;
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

/**
 * The same object serves as task creator, header injector, task settings and byte callback, so one
 * instance carries a single request from its body to its reply.
 */
public class AdInfoRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
	private final Context context;
	private final Handler handler;
	/**
	 * Sent to the server as the `pageId` field of the request body.
	 */
	private String pageId;
	/**
	 * 广告信息列表
	 */
	public AdInfoRequest(Context context, Handler handler,String pageId){
		super(context);
		this.context = context;
		this.handler = handler;
		this.pageId = pageId;
	}

	/**
	 * Runs on whatever thread calls `onReceiveData`, and reports only through the handler, so the
	 * UI side must read the result from `msg.obj`.
	 */
	private void parseResponse(final JSONObject jsonObject){
		LogUtil.debug("AdInfoRequest", "jsonObject = " + jsonObject.toString());
		// Starts empty, so a reply without `message` or `resultCode` fails the "0000" check below
		// and goes down the failure path.
		String resultCode = "";
		Map<String, Object> resultData = new HashMap<String, Object>();
		List<AdInfo> resultList = new ArrayList<AdInfo>();
		try{
			if (jsonObject.has("message")) {
				JSONObject messageObj = jsonObject.getJSONObject("message");
				if (messageObj.has("resultCode")) {
					resultCode = messageObj.optString("resultCode");
				}
			}
			LogUtil.debug("AdInfoRequest", "resultCode = " + resultCode);
			if(!resultCode.equals("0000")){
				// On this path `msg.obj` is the server's code as a `String`, for example "1001",
				// and not a map.
				Message msg = handler.obtainMessage();
				msg.obj = resultCode;
				msg.what = 171;
				handler.sendMessage(msg);
				return;
			}

			// 组装返回数据对象
			if (jsonObject.has("responseBody")) {
				// `getJSONObject` throws when `responseBody` exists but is not an object, and that
				// ends as an empty 171 message.
				JSONObject responseBody = jsonObject.getJSONObject("responseBody");
				if (responseBody.has("imgSize")) {// 推荐产品图片显示尺寸
					resultData.put("imgSize", responseBody.optString("imgSize"));
				}
				if (responseBody.has("adverts")) {// 广告结果集
					JSONArray noticeInfos = responseBody.getJSONArray("adverts");
					// An `adverts` array of length zero skips the loop, but the empty list is
					// still put into the map further down.
					if (noticeInfos != null && noticeInfos.length() > 0) {
						for (int i = 0; i < noticeInfos.length(); i++) {
							// Each field is copied only when its key is present, so an absent key
							// leaves the `AdInfo` default in place rather than an empty value.
							JSONObject linkInfoObject = noticeInfos.getJSONObject(i);
							AdInfo adInfo = new AdInfo();
							if (linkInfoObject.has("adTitle")) {// 广告标题
								adInfo.setAdTitle(linkInfoObject.optString("adTitle"));
							}
							if (linkInfoObject.has("adType")) {// 广告类型
								adInfo.setAdType(linkInfoObject.optInt("adType"));
							}
							if (linkInfoObject.has("beginTime")) {// 开始时间
								adInfo.setBeginTime(linkInfoObject.optString("beginTime"));
							}
							if (linkInfoObject.has("endTime")) {// 结束时间
								adInfo.setEndTime(linkInfoObject.optString("endTime"));
							}
							if (linkInfoObject.has("imgUrl")) {// 资源文件地址
								adInfo.setImgUrl(linkInfoObject.optString("imgUrl"));
							}
							if (linkInfoObject.has("imgDesc")) {// 图片描述
								adInfo.setImgDesc(linkInfoObject.optString("imgDesc"));
							}
							if (linkInfoObject.has("imgWidth")) {// 图片宽
								adInfo.setImgWidth(linkInfoObject.optInt("imgWidth"));
							}
							if (linkInfoObject.has("imgHeight")) {// 图片高
								adInfo.setImgHeight(linkInfoObject.optInt("imgHeight"));
							}
							if (linkInfoObject.has("contentType")) {// 内容类型
								adInfo.setContentType(linkInfoObject.optInt("contentType"));
							}
							if (linkInfoObject.has("activityId")) {// 活动ID
								adInfo.setActivityId(linkInfoObject.optString("activityId"));
							}
							if (linkInfoObject.has("goodsId")) {// 商品ID
								adInfo.setProductId(linkInfoObject.optString("goodsId"));
							}
							if (linkInfoObject.has("couponId")) {// 优惠券ID
                                adInfo.setCouponId(linkInfoObject.optString("couponId"));
							}
							if (linkInfoObject.has("linkUrl")) {// 资源跳转操作
								adInfo.setLinkUrl(linkInfoObject.optString("linkUrl"));
							}
							if (linkInfoObject.has("orgId")) {//机构ID
								adInfo.setOrgId(linkInfoObject.optString("orgId"));
							}
							if (linkInfoObject.has("adId")) {//广告ID
								adInfo.setAdId(linkInfoObject.optString("adId"));
							}
							if (linkInfoObject.has("weight")) {//优先级
								adInfo.setWeight(linkInfoObject.optInt("weight"));
							}
							if (linkInfoObject.has("userCardId")) {//卡ID
								adInfo.setCardId(linkInfoObject.optString("userCardId"));
							}
							if (linkInfoObject.has("maxShowNum")) {//最大展示次数
								// `maxShowNum` is stored through `setSort`, so readers of this
								// count must call the sort getter.
								adInfo.setSort(linkInfoObject.optInt("maxShowNum"));
							}
							if (linkInfoObject.has("pageId")) {//频道ID
								// The advert's own `pageId` ends up in the `remark` field.
								adInfo.setRemark(linkInfoObject.optString("pageId"));
							}
							if (linkInfoObject.has("storeId")) {//门店ID
								// `storeId` is kept in the `extra` field, and `activityType` just
								// below is kept as the click type.
								adInfo.setExtra(linkInfoObject.optString("storeId"));
							}
							if (linkInfoObject.has("activityType")) {//活动类型
								adInfo.setClickType(linkInfoObject.optInt("activityType"));
							}
							resultList.add(adInfo);
						}
					}
					// This put happens only when `adverts` is present, so a reply without it sends
					// a map with no `adverts` key.
					resultData.put("adverts", resultList);
				}
			}
		} catch (JSONException e) {
			LogUtil.error("AdInfoRequest", "parseResultJsonObject JSONException: " + e.toString());
			// An empty message, so `msg.obj` is null on this failure path.
			handler.sendEmptyMessage(171);
			return;
		}

		// Reached even when `responseBody` is absent, in which case code 170 carries an empty map.
		Message msg = handler.obtainMessage();
		msg.obj = resultData;
		msg.what = 170;
		handler.sendMessage(msg);

	}
	

	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			// `requestBody` and the helpers used below come from `BaseRequest`, and the fields are
			// added before the task is built.
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			
			// Position fields are sent only when both config values are non-empty, with
			// `shopCartUrl` as longitude and `onlineGoodsUrl` as latitude.
			if(!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl)
					&& !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)){
				requestBody.put("longitude", AppUrlConfig.shopCartUrl);
				requestBody.put("latitude", AppUrlConfig.onlineGoodsUrl);
			}
			requestBody.put("pageId", pageId);
		} catch (JSONException e) {
			LogUtil.error("AdInfoRequest", "createHttpTask is JSONException" + e.toString());
			// After this message the method still goes on and returns a task whose body holds the
			// fields put before the exception.
			handler.sendEmptyMessage(171);
		}
		HttpTaskInterface task = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, 
                context, 
                this);
		task.setUrl("http://api.example/BSS/adver/v2/selectAdvertList.do");
		task.setHeaderInjector(this);
		task.setBody(this.createRequestBody(requestBody));
		// `timer` and `timeout` are inherited values passed on unchanged.
		task.setTimer(timer);
		task.setTimeout(timeout);
		task.setTaskSettings(this);
		return task;
	}
	
	
	
	@Override
	public void onConnError(int cmd, String msg) {
		// Connection errors, server errors and timeouts all map to the same 171 code in this
		// class, with no object attached.
		handler.sendEmptyMessage(171);
	}

	@Override
	public void onError(int cmd, String msg) {
		handler.sendEmptyMessage(171);
	}

	@Override
	public void onReceiveData(byte[] response) {
		// A null or zero-length body counts as a failure, not as an empty advert list.
		if(response!=null && response.length>0){
			String result = convertStreamToString(new ByteArrayInputStream(response));
			try {
				JSONObject jsonObject = new JSONObject(result);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("AdInfoRequest", "onReceiveData is JSONException"+e.toString());
				handler.sendEmptyMessage(171);
			}
		}else{
			handler.sendEmptyMessage(171);
		}
	}

	@Override
	public void onTimeOut(int cmd, String msg) {
		handler.sendEmptyMessage(171);
	}

	@Override
	public void setTaskHandle(Task task) {
		
	}

}
