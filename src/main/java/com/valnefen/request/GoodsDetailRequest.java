/*
 * Fetches the detail of one goods item by POSTing the current uuid with the activity, goods and
 * store ids, and reports the parsed result to a Handler. createHttpTask fills the inherited
 * requestBody and builds the task with this object as its callback, header injector and settings.
 * onReceiveData turns the bytes into JSON, and parseResponse fills one GoodsInfo plus an optional
 * list of images. It posts them in a map with what 10005. Bad data, a result code other than
 * "0000" and JSON errors post 10006, connection errors post 102 and timeouts post 103.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.VoucherInfo;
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

/**
 * Builds its request the same way as GoodsDetailMoreRequest, but its success and failure codes are
 * 10005 and 10006. cardId and storeId both act as fallbacks while parsing.
 */
public class GoodsDetailRequest extends BaseRequest implements ByteCallback, TaskCreator,
		TaskSettings, HeaderInjector {

	private final Context context;
	private final String url;
	private final Handler handler;
	private String activityId;
	private String goodsId;
	private String cardId;
	private String storeId;
	
	/**
	 * cardId is not sent in the body; it only fills in the goods card when the response lacks
	 * userCardId. goodsId is also stamped onto every parsed image.
	 */
	public GoodsDetailRequest(Context context, Handler handler,
			String url, String activityId,String goodsId,String cardId, String storeId) {
		super(context);
		this.context = context;
		this.url = url;
		this.handler = handler;
		this.activityId=activityId;
		this.goodsId=goodsId;
		this.cardId=cardId;
		this.storeId=storeId;
	}

	/**
	 * Fills requestBody with uuid, activityId, goodsId and storeId, all read at call time. It then
	 * creates a POST task pointed at url with the inherited timer and timeout.
	 */
	public HttpTaskInterface createHttpTask() {
		try {
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			requestBody.put("activityId", activityId);
			requestBody.put("goodsId", goodsId);
			requestBody.put("storeId", storeId);
		} catch (JSONException e) {
			LogUtil.error("GoodsDetailRequest", "createHttpTask is JSONException" + e.toString());
			handler.sendEmptyMessage(10006);
		 
		}
		
		HttpTaskInterface httpTask = HttpTaskManager.getInstance().createTask(
				HttpTaskManager.RequestType.POST_REQUEST, context, this);
		httpTask.setUrl(this.url);
		httpTask.setHeaderInjector(this);
		// The body is encoded here, so all puts above must come first.
		httpTask.setRequestBody(createRequestBody(requestBody));
		httpTask.setTimer(timer);
		httpTask.setTimeout(timeout);
		httpTask.setTaskSettings(this);
		return httpTask;
	}

	public void onConnError(int code, String message) {
		handler.sendEmptyMessage(102);
	}

	/**
	 * Task errors and parse failures share 10006, so the Handler sees no difference between them.
	 */
	public void onError(int code, String message) {
		handler.sendEmptyMessage(10006);
	}

	/**
	 * Null or empty data posts 10006 directly. A body that isn't a JSON object throws in the
	 * constructor below and also ends in 10006.
	 */
	public void onReceiveData(byte[] data) {
		if ((data != null) && (data.length > 0)) {
			String resultStr = convertStreamToString(new ByteArrayInputStream(data));
			JSONObject responseJsonObject = null;
			try {
				responseJsonObject = new JSONObject(resultStr);
				parseResponse(responseJsonObject);
			} catch (JSONException  e) {
				LogUtil.error("GoodsDetailRequest", "onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(10006);
			} 

		} else {
			handler.sendEmptyMessage(10006);
		}

	}

	/**
	 * Posts the same 103 as GoodsDetailMoreRequest does for a timeout.
	 */
	public void onTimeOut(int code, String message) {
		handler.sendEmptyMessage(103);
	}

	public void setTaskHandle(Task task) {
	}
	
	/**
	 * Only resultCode "0000" leads to parsing. The flat fields of responseBody then fill one
	 * GoodsInfo, which is stored under goodsInfo before the image list is read. With no
	 * responseBody, the map is empty but 10005 is still posted.
	 */
	private void parseResponse(JSONObject jsonObject){
		LogUtil.debug("GoodsDetailRequest","jsonObject = "+jsonObject.toString());
		// This stays empty when message or resultCode is missing, which routes to the failure
		// branch.
		String resultCode = "";
		List<VoucherInfo> list =null;
		Map<String, Object> map = new HashMap<String, Object>();
		GoodsInfo goodsinfo=new GoodsInfo();
		try {
			if(jsonObject.has("message")){
				JSONObject responseJsonObject = jsonObject.getJSONObject("message");
				if (responseJsonObject.has("resultCode")) {
					resultCode = responseJsonObject.optString("resultCode");
				}
			}
			
			LogUtil.debug("GoodsDetailRequest"," = "+ resultCode);
			if (resultCode.equals("0000")) {
				if (jsonObject.has("responseBody")) {
					JSONObject responseBodyJsonObject = jsonObject.getJSONObject("responseBody");
					
					if (responseBodyJsonObject.has("activityId")) {
						goodsinfo.setActivityId(responseBodyJsonObject.optString("activityId"));
					}
					
					if(responseBodyJsonObject.has("goodsId")){
						goodsinfo.setGoodsId(responseBodyJsonObject.optString("goodsId"));
					}
					
					if (responseBodyJsonObject.has("productName")) {
						goodsinfo.setProductName(responseBodyJsonObject.optString("productName"));
					}
					
					if (responseBodyJsonObject.has("brand")) {
						goodsinfo.setBrand(responseBodyJsonObject.optString("brand"));
					}
					
					if (responseBodyJsonObject.has("sku")) {
						goodsinfo.setSku(responseBodyJsonObject.optString("sku"));
					}
					
					if (responseBodyJsonObject.has("productCategoryId")) {
						goodsinfo.setProductCategoryId(responseBodyJsonObject.optString("productCategoryId"));
					}
					
					if (responseBodyJsonObject.has("retailPrice")) {
						goodsinfo.setRetailPrice(responseBodyJsonObject.optString("retailPrice"));
					}
					
					if (responseBodyJsonObject.has("salePrice")) {
						goodsinfo.setSalePrice(responseBodyJsonObject.optString("salePrice"));
					}
					
					if (responseBodyJsonObject.has("briefDesc")) {
						goodsinfo.setBriefDesc(responseBodyJsonObject.optString("briefDesc"));
					}
					
					if (responseBodyJsonObject.has("productImg")) {
						goodsinfo.setProductImg(responseBodyJsonObject.optString("productImg"));
					}
					
					if (responseBodyJsonObject.has("orgId")) {
						goodsinfo.setOrgId(responseBodyJsonObject.optString("orgId"));
					}
					
					if (responseBodyJsonObject.has("marketPrice")) {
						goodsinfo.setMarketPrice(responseBodyJsonObject.optString("marketPrice"));
					}
					if (responseBodyJsonObject.has("labelSale")) {
						goodsinfo.setLabelSale(responseBodyJsonObject.optString("labelSale"));
					}
					if (responseBodyJsonObject.has("labelSaleLvl")) {
						goodsinfo.setLabelSaleLevel(responseBodyJsonObject.optInt("labelSaleLvl"));
					}
					
					if (responseBodyJsonObject.has("beginTime")) {
						goodsinfo.setBeginTime(responseBodyJsonObject.optString("beginTime"));
					}
					
					if (responseBodyJsonObject.has("endTime")) {
						goodsinfo.setEndTime(responseBodyJsonObject.optString("endTime"));
					}
					
					if (responseBodyJsonObject.has("packingSpec")) {
						goodsinfo.setPackingSpec(responseBodyJsonObject.optString("packingSpec"));
					}
					
					if (responseBodyJsonObject.has("originPlace")) {
						goodsinfo.setOriginPlace(responseBodyJsonObject.optString("originPlace"));
					}
					
					if (responseBodyJsonObject.has("detail")) {
						goodsinfo.setDetail(responseBodyJsonObject.optString("detail"));
					}
					
					// optInt gives 0 for a value that isn't numeric, the same result as an
					// explicit 0.
					if (responseBodyJsonObject.has("isFavor")) {
						goodsinfo.setIsFavor(responseBodyJsonObject.optInt("isFavor"));
					}
					
					if (responseBodyJsonObject.has("distance")) {
						goodsinfo.setDistance(responseBodyJsonObject.optString("distance"));
					}
					
					if (responseBodyJsonObject.has("couponId")) {
						goodsinfo.setCouponId(responseBodyJsonObject.optString("couponId"));
					}
					
					if (responseBodyJsonObject.has("memberCoupon")) {
						goodsinfo.setMemberCoupon(responseBodyJsonObject.optInt("memberCoupon"));
					}
					
					if (responseBodyJsonObject.has("couponType")) {
						goodsinfo.setCouponType(responseBodyJsonObject.optInt("couponType"));
					}
					
					// A missing userCardId falls back to the cardId given to the constructor. For
					// example, a request made with card "c1" yields a GoodsInfo whose card is
					// "c1".
					if (responseBodyJsonObject.has("userCardId")) {
						goodsinfo.setCardId(responseBodyJsonObject.optString("userCardId"));
					}
					else{
						goodsinfo.setCardId(cardId);
					}
					
					if (responseBodyJsonObject.has("stockNum")) {
						goodsinfo.setStockNum(responseBodyJsonObject.optInt("stockNum"));
					}
					
					if (responseBodyJsonObject.has("saleNum")) {
						goodsinfo.setSaleNum(responseBodyJsonObject.optInt("saleNum"));
					}
					
					// storeId uses the same fallback, taken from the request's own field.
					if (responseBodyJsonObject.has("storeId")) {
						goodsinfo.setStoreId(responseBodyJsonObject.optString("storeId"));
					}
					else{
						goodsinfo.setStoreId(storeId);
					}
					
					// goodsInfo is put before the images are parsed. A later JSON error still
					// discards the whole map, because the catch posts 10006 instead.
					map.put("goodsInfo", goodsinfo);
					// If productImgs is present but empty, list stays null and contentImgs is
					// still put with a null value. If the key is absent, there is no contentImgs
					// entry at all.
					if (responseBodyJsonObject.has("productImgs")) {
						JSONArray jsonArray = responseBodyJsonObject.getJSONArray("productImgs");
						if(jsonArray!=null&&jsonArray.length()>0){
							VoucherInfo imageinfo=null;
							list =new ArrayList<VoucherInfo>();
							for (int i = 0; i < jsonArray.length(); i++) {
								imageinfo=new VoucherInfo();
								JSONObject itemJsonObject = jsonArray.getJSONObject(i);
								
								// An image without activityId takes the one parsed for the goods
								// above, which is itself unset if responseBody had none.
								if(itemJsonObject.has("activityId")){
									imageinfo.setActivityId(itemJsonObject.optString("activityId"));
								}
								else{
									imageinfo.setActivityId(goodsinfo.getActivityId());
								}
								
								// The image's goodsId always comes from the request, not from the
								// response.
								imageinfo.setGoodsId(goodsId);
								
								if (itemJsonObject.has("url")) {
									imageinfo.setUrl(itemJsonObject.optString("url"));
								}
								
								if (itemJsonObject.has("description")) {
									imageinfo.setDescription(itemJsonObject.optString("description"));
								}
								
								if (itemJsonObject.has("isCover")) {
									imageinfo.setIsCover(itemJsonObject.optInt("isCover"));
								}
								
								if (itemJsonObject.has("width")) {
									imageinfo.setWidth(itemJsonObject.optInt("width"));
								}
								
								if (itemJsonObject.has("height")) {
									imageinfo.setHeight(itemJsonObject.optInt("height"));
								}
								
								list.add(imageinfo);
							}
						}
						
						map.put("contentImgs", list);
					}
				}
			} else {
				// The failing result code rides along as obj so the Handler can inspect it.
				Message message = handler.obtainMessage();
				message.obj=resultCode;
				message.what = 10006;
				handler.sendMessage(message);
				return;
			}
		} catch (JSONException e) {
			// Any JSON error posts a bare 10006 with no map, including a productImgs that is not
			// an array or an image item that is not an object.
			LogUtil.error("GoodsDetailRequest", "parseResultJsonObject JSONException: " + e.toString());
			handler.sendEmptyMessage(10006);
			return;
		}
		
		// On success the map holds goodsInfo and, if productImgs was present, contentImgs.
		Message message = handler.obtainMessage();
		message.obj = map;
		message.what = 10005;
		handler.sendMessage(message);
	}
}
