/*
 * Sends a POST that lists the user's favorites of one kind and turns the JSON reply into a message
 * for the handler. createHttpTask fills the inherited requestBody and hands this object to the
 * task as its callback, header injector and settings. Reply bytes reach onReceiveData, which
 * parses them and passes the object to parseResult. parseResult checks message.resultCode and, on
 * "0000", uses operateType to pick parseActivities or parseGoods. The resulting map goes out with
 * what 1121; failures post 1122 (with the server code as obj when there is one), connection errors
 * 102 and timeouts 103.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.ActivityInfo;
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
 * The class implements all four task interfaces itself, so createHttpTask passes this in every
 * role.
 */
public class FavoriteListRequest extends BaseRequest implements ByteCallback,TaskCreator,TaskSettings,HeaderInjector{
	/**Context*/
	private final Context context;
	/**处理器*/
	private final Handler handler;
	/**访问接口*/
	private final String url;
	/**
	 * Chooses the parser in parseResult: 1 reads activities, 2 reads goods, and any other value
	 * leaves the data null. The constructor always overwrites the initial value, and the value is
	 * also sent in the body.
	 */
	private int operateType = -1;
	
	public FavoriteListRequest(Context context, String url, Handler handler,int operateType) {
		super(context);
		this.context = context;
		this.url = url;
		this.handler = handler;
		this.operateType = operateType;
	}

	/**
	 * The failure callbacks ignore their arguments and post bare codes: 102 for a connection
	 * error, 1122 for an error, 103 for a timeout.
	 */
	@Override
	public void onConnError(int arg0, String arg1) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public void onError(int arg0, String arg1) {
		handler.sendEmptyMessage(1122);
	}

	@Override
	public void onReceiveData(byte[] result) {
		// Null or empty bytes, and text that is not a JSON object, both post 1122 without reaching
		// parseResult.
		if(result!=null && result.length>0){
			String resultStr = convertStreamToString(new ByteArrayInputStream(result));
			try {
				JSONObject jsonObject = new JSONObject(resultStr);
				
				parseResult(jsonObject);
				
			} catch (JSONException e) {
				LogUtil.error("FavoriteListRequest", "onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(1122);
			}
		}else{
			handler.sendEmptyMessage(1122);
		}
	}

	@Override
	public void onTimeOut(int arg0, String arg1) {
		handler.sendEmptyMessage(103);
	}
	
	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			requestBody.put("uuid", AuthConfig.getUuid(context));
			requestBody.put("cityId", AppUrlConfig.cityId);
			requestBody.put("operateType", operateType);
			// The location pair goes in only when both AppUrlConfig values are non-empty.
			// longitude takes shopCartUrl and latitude takes onlineGoodsUrl.
			if(!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl) && !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)){
				requestBody.put("longitude", AppUrlConfig.shopCartUrl);
				requestBody.put("latitude", AppUrlConfig.onlineGoodsUrl);
			}
		} catch (JSONException e) {
			LogUtil.error("FavoriteListRequest", "createHttpTask is JSONException" + e.toString());
			// A JSONException posts 1122 but does not end the method, so the task is still built
			// from whatever keys were already put.
			handler.sendEmptyMessage(1122);
		}

		// The task reports back through this object's ByteCallback methods.
		HttpTaskInterface task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context,
                this);
		task.setUrl(url);
		task.setHeaderInjector((HeaderInjector) this);
		task.setRequestBody(createRequestBody(requestBody));
		task.setTimer(timer);
		task.setTimeout(timeout);
		task.setTaskSettings((TaskSettings) this);

		return task;
	}
	
	@Override
	public void setTaskHandle(Task handle) {
		
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void parseResult(JSONObject jsonObject){
		LogUtil.debug("FavoriteListRequest", "jsonObject = " +jsonObject.toString());
		// resultCode stays empty when message or its resultCode is absent, so such a reply takes
		// the failure branch.
		String resultCode = "";
		Map<String, Object> dataMap = null;
		try {
			if (jsonObject.has("message")) {
				JSONObject message = jsonObject.getJSONObject("message");
				if (message.has("resultCode")) {
					resultCode = message.optString("resultCode");
					}
				}

			LogUtil.debug("FavoriteListRequest", "resultCode = " +resultCode);
			// Example: with resultCode "0000", operateType 2 and a responseBody array of three
			// objects, dataMap becomes {"goods": three GoodsInfo} and goes out as 1121. With no
			// responseBody, or another operateType, dataMap stays null and 1121 is still sent with
			// a null obj.
			if (resultCode.equals("0000")) {
				if(jsonObject.has("responseBody")){
					if(operateType == 1){
						dataMap = parseActivities(jsonObject);
					}else if(operateType == 2){
						dataMap = parseGoods(jsonObject);
					}
				}
			}else{
				// On failure obj carries the server's code, so the handler can tell one failure
				// from another.
				Message msg = handler.obtainMessage();
				msg.obj = resultCode;
				msg.what = 1122;
				handler.sendMessage(msg);
				return;
			}
			
		} catch (JSONException e) {
			// A responseBody that is not an array, or an entry that is not an object, throws from
			// the parsers and ends here as a bare 1122.
			LogUtil.error("FavoriteListRequest", "parseResultJsonObject JSONException: "+e.toString());
			handler.sendEmptyMessage(1122);
			return;
		}
		
		Message msg = handler.obtainMessage();
		msg.obj = dataMap;
		msg.what = 1121;
		handler.sendMessage(msg);
	}
	
	/**
	 * Turns each object of the responseBody array into an ActivityInfo, in array order, stored
	 * under "activityInfos". Each setter runs only when its key is present, so absent keys keep
	 * the model's defaults, and optInt gives 0 for a value that is not a number. An empty array
	 * gives a map with an empty list.
	 */
	private Map<String, Object> parseActivities(JSONObject jsonObject)throws JSONException{
		Map<String, Object> dataInfo = new HashMap<String, Object>();
		List<ActivityInfo> activities = new ArrayList<ActivityInfo>();
		JSONArray jsonArray = jsonObject.getJSONArray("responseBody");
		for(int i=0;i<jsonArray.length();i++){
			ActivityInfo activityInfo = new ActivityInfo();
			JSONObject activityObj = jsonArray.getJSONObject(i);
			if (activityObj.has("activityId")) {
				activityInfo.setActivityId(activityObj.optString("activityId"));
			}
			if (activityObj.has("activityName")) {
				activityInfo.setActivityName(activityObj.optString("activityName"));
			}
			if (activityObj.has("activityType")) {
				activityInfo.setActivityType(activityObj.optInt("activityType"));
			}
			if (activityObj.has("activityDesc")) {
				activityInfo.setActivityDesc(activityObj.optString("activityDesc"));
			}
			if (activityObj.has("address")) {
				activityInfo.setAddress(activityObj.optString("address"));
			}
			if (activityObj.has("mainTitle")) {
				activityInfo.setMainTitle(activityObj.optString("mainTitle"));
			}
			if (activityObj.has("subTitle")) {
				activityInfo.setSubTitle(activityObj.optString("subTitle"));
			}
			if (activityObj.has("beginTime")) {
				activityInfo.setBeginTime(activityObj.optString("beginTime"));
			}
			if (activityObj.has("endTime")) {
				activityInfo.setEndTime(activityObj.optString("endTime"));
			}
			if (activityObj.has("status")) {
				activityInfo.setStatus(activityObj.optInt("status"));
			}
			if (activityObj.has("createTime")) {
				activityInfo.setCreateTime(activityObj.optString("createTime"));
			}
			if (activityObj.has("cycleBeginTime")) {
				activityInfo.setCycleBeginTime(activityObj.optString("cycleBeginTime"));
			}
			if (activityObj.has("cycleEndTime")) {
				activityInfo.setCycleEndTime(activityObj.optString("cycleEndTime"));
			}
			if (activityObj.has("isRead")) {
				activityInfo.setIsRead(activityObj.optInt("isRead"));
			}
			// isDeletion is the only field set to an explicit default, 0, when its key is absent.
			if (activityObj.has("isDeletion")) {
				activityInfo.setIsDeletion(activityObj.optInt("isDeletion"));
			}else{
				activityInfo.setIsDeletion(0);
			}
			if (activityObj.has("status")) {
				activityInfo.setStatus(activityObj.optInt("status"));
			}
			if (activityObj.has("orgId")) {
				activityInfo.setOrgId(activityObj.optString("orgId"));
			}
			if (activityObj.has("stores")) {
				activityInfo.setStores(activityObj.optString("stores"));
			}
			if (activityObj.has("pushTime")) {
				activityInfo.setPushTime(activityObj.optString("pushTime"));
			}
			if (activityObj.has("activityImg")) {
				activityInfo.setActivityImg(activityObj.optString("activityImg"));
			}
			if (activityObj.has("favorTime")) {
				activityInfo.setFavorTime(activityObj.optString("favorTime"));
			}
			// The server's userCardId is stored through setCardId.
			if (activityObj.has("userCardId")) {
				activityInfo.setCardId(activityObj.optString("userCardId"));
			}
			activities.add(activityInfo);
		}
		dataInfo.put("activityInfos", activities);
		return dataInfo;
	}
	
	/**
	 * Works the same way as parseActivities, but for GoodsInfo, stored under "goods". Prices,
	 * discount and distance stay strings, while isFavor, labelSaleLvl, memberCoupon, couponType,
	 * stockNum and saleNum go through optInt.
	 */
	private Map<String, Object> parseGoods(JSONObject jsonObject)throws JSONException{
		Map<String, Object> dataInfo = new HashMap<String, Object>();
		List<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
		JSONArray jsonArray = jsonObject.getJSONArray("responseBody");
		for(int i=0;i<jsonArray.length();i++){
			GoodsInfo goodsInfo = new GoodsInfo();
			JSONObject goodsObj = jsonArray.getJSONObject(i);
			if (goodsObj.has("activityId")) {
				goodsInfo.setActivityId(goodsObj.optString("activityId"));
			}
			if (goodsObj.has("goodsId")) {
				goodsInfo.setGoodsId(goodsObj.optString("goodsId"));
			}
			if (goodsObj.has("productName")) {
				goodsInfo.setProductName(goodsObj.optString("productName"));
			}
			if (goodsObj.has("brand")) {
				goodsInfo.setBrand(goodsObj.optString("brand"));
			}
			if (goodsObj.has("sku")) {
				goodsInfo.setSku(goodsObj.optString("sku"));
			}
			if (goodsObj.has("productCategoryId")) {
				goodsInfo.setProductCategoryId(goodsObj.optString("productCategoryId"));
			}
			if (goodsObj.has("retailPrice")) {
				goodsInfo.setRetailPrice(goodsObj.optString("retailPrice"));
			}
			if (goodsObj.has("salePrice")) {
				goodsInfo.setSalePrice(goodsObj.optString("salePrice"));
			}
			if (goodsObj.has("briefDesc")) {
				goodsInfo.setBriefDesc(goodsObj.optString("briefDesc"));
			}
			if (goodsObj.has("productImg")) {
				goodsInfo.setProductImg(goodsObj.optString("productImg"));
			}
			if (goodsObj.has("isFavor")) {
				goodsInfo.setIsFavor(goodsObj.optInt("isFavor"));
			}
			if (goodsObj.has("orgId")) {
				goodsInfo.setOrgId(goodsObj.optString("orgId"));
			}
			if (goodsObj.has("marketPrice")) {
				goodsInfo.setMarketPrice(goodsObj.optString("marketPrice"));
			}
			if (goodsObj.has("discountAmount")) {
				goodsInfo.setDiscountAmount(goodsObj.optString("discountAmount"));
			}
			if (goodsObj.has("distance")) {
				goodsInfo.setDistance(goodsObj.optString("distance"));
			}
			if (goodsObj.has("labelSale")) {
				goodsInfo.setLabelSale(goodsObj.optString("labelSale"));
			}
			if (goodsObj.has("labelSaleLvl")) {
				goodsInfo.setLabelSaleLvl(goodsObj.optInt("labelSaleLvl"));
			}
			if (goodsObj.has("couponId")) {
				goodsInfo.setCouponId(goodsObj.optString("couponId"));
			}
			if (goodsObj.has("memberCoupon")) {
				goodsInfo.setMemberCoupon(goodsObj.optInt("memberCoupon"));
			}
			if (goodsObj.has("couponType")) {
				goodsInfo.setCouponType(goodsObj.optInt("couponType"));
			}
			// As with activities, userCardId is stored through setCardId.
			if (goodsObj.has("userCardId")) {
				goodsInfo.setCardId(goodsObj.optString("userCardId"));
			}
			if (goodsObj.has("endTime")) {
				goodsInfo.setEndTime(goodsObj.optString("endTime"));
			}
			if (goodsObj.has("stockNum")) {
				goodsInfo.setStockNum(goodsObj.optInt("stockNum"));
			}
			if (goodsObj.has("saleNum")) {
				goodsInfo.setSaleNum(goodsObj.optInt("saleNum"));
			}
			if (goodsObj.has("storeId")) {
				goodsInfo.setStoreId(goodsObj.optString("storeId"));
			}
			goodsList.add(goodsInfo);
		}
		dataInfo.put("goods", goodsList);
		return dataInfo;
	}
}
