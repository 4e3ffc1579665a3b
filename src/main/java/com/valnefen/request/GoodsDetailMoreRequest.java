/*
 * Builds a POST request with the current uuid and the activity, goods and store ids, then turns
 * the reply into lists of products, activities and coupons for a Handler. createHttpTask fills the
 * inherited requestBody and builds a task that points back at this object for its callbacks,
 * headers and settings. onReceiveData decodes the returned bytes to JSON and passes them to
 * parseResponse. On success parseResponse posts what 10007 with a map of lists. Bad data, a result
 * code other than "0000" and JSON errors post 10008, connection errors post 102 and timeouts post
 * 103.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;
import com.valnefen.view.vo.LabelInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds one set of ids and one target Handler. Parsed results are never returned
 * from a method; they arrive only as Handler messages, so callers must watch for 10007, 10008, 102
 * and 103.
 */
public class GoodsDetailMoreRequest extends BaseRequest implements ByteCallback, TaskCreator,
		TaskSettings, HeaderInjector {

	private final Context context;
	private final String url;
	private final Handler handler;
	private String activityId;
	private String goodsId;
	private String cardId;
	private String storeId;
	
	/**
	 * The ids are kept as given and are read later in createHttpTask. storeId also serves as the
	 * fallback for products that carry no storeId of their own.
	 */
	public GoodsDetailMoreRequest(Context context, Handler handler,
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

	public HttpTaskInterface createHttpTask() {
		try {
			// The uuid is read from AuthConfig here, when the task is built, not when the request
			// object is constructed.
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			requestBody.put("activityId", activityId);
			requestBody.put("goodsId", goodsId);
			requestBody.put("storeId", storeId);
		} catch (JSONException e) {
			LogUtil.error("GoodsDetailMoreRequest", "createHttpTask is JSONException" + e.toString());
			handler.sendEmptyMessage(10008);
		} 
		// This object is handed to the task three times: at creation, as the header injector and
		// as the task settings. All of the task's hooks therefore land back on this object.
		HttpTaskInterface httpTask = HttpTaskManager.getInstance().createTask(
				HttpTaskManager.RequestType.POST_REQUEST, context, this);
		httpTask.setUrl(this.url);
		httpTask.setHeaderInjector(this);
		// createRequestBody encodes the JSON at this point, so every put above must already be
		// done.
		httpTask.setRequestBody(createRequestBody(requestBody));
		httpTask.setTimer(timer);
		httpTask.setTimeout(timeout);
		httpTask.setTaskSettings(this);
		return httpTask;
	}

	/**
	 * The code and message are ignored; only the fixed 102 reaches the Handler.
	 */
	public void onConnError(int code, String message) {
		handler.sendEmptyMessage(102);
	}

	/**
	 * Any error the task reports becomes the same 10008 used for parse failures, so the Handler
	 * sees no difference between the two.
	 */
	public void onError(int code, String message) {
		handler.sendEmptyMessage(10008);
	}

	/**
	 * Null or zero-length data counts as a failure. Otherwise the bytes go through the inherited
	 * convertStreamToString before parsing.
	 */
	public void onReceiveData(byte[] data) {
		if ((data != null) && (data.length > 0)) {
			String resultStr = convertStreamToString(new ByteArrayInputStream(data));
			JSONObject responseJsonObject = null;
			try {
				// A body that is not a JSON object throws here and is reported as 10008 without
				// reaching parseResponse.
				responseJsonObject = new JSONObject(resultStr);
				parseResponse(responseJsonObject);
			} catch (JSONException  e) {
				LogUtil.error("GoodsDetailMoreRequest", "onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(10008);
			} 

		} else {
			handler.sendEmptyMessage(10008);
		}

	}

	/**
	 * Timeouts get their own code, 103, separate from the 102 sent for connection errors.
	 */
	public void onTimeOut(int code, String message) {
		handler.sendEmptyMessage(103);
	}

	public void setTaskHandle(Task task) {
	}
	
	
	
	/**
	 * Reads message.resultCode first and parses responseBody only when that code is "0000". Each
	 * of the products, activitys and coupons arrays that is present becomes a List under the same
	 * key in the map. Absent keys are simply left out of the map, and a reply with no responseBody
	 * at all still posts 10007 with an empty map.
	 */
	private void parseResponse(JSONObject jsonObject){
		LogUtil.debug("GoodsDetailMoreRequest","jsonObject = "+jsonObject.toString());
		// counter of the coupon loop below
		int i=0;
		// If message or resultCode is missing, this stays empty, fails the "0000" check and takes
		// the failure branch.
		String resultCode = "";
		Map<String, Object> map = new HashMap<String, Object>();
		GoodsInfo goodsinfo=new GoodsInfo();
		try {
			if(jsonObject.has("message")){
				JSONObject responseJsonObject = jsonObject.getJSONObject("message");
				if (responseJsonObject.has("resultCode")) {
					resultCode = responseJsonObject.optString("resultCode");
				}
			}
				
			LogUtil.debug("GoodsDetailMoreRequest"," = "+ resultCode);
			if (resultCode.equals("0000")) {
				if (jsonObject.has("responseBody")) {
					JSONObject responseBodyJsonObject = jsonObject.getJSONObject("responseBody");
					// getJSONArray throws if products is not an array. That ends the whole parse
					// in the catch with 10008 and discards any lists already built.
					if (responseBodyJsonObject.has("products")) {
						GoodsInfo goodsInfo=null;
						JSONArray jsonArray = responseBodyJsonObject.getJSONArray("products");
						List<GoodsInfo> list =new ArrayList<GoodsInfo>();
						// Each field is copied only when its key exists, so a missing key leaves
						// the GoodsInfo default in place.
						for (int m= 0; m < jsonArray.length(); m++) {
							goodsInfo=new GoodsInfo();
							JSONObject itemJsonObject = jsonArray.getJSONObject(m);
							if(itemJsonObject.has("activityId")){
								goodsInfo.setActivityId(itemJsonObject.optString("activityId"));
							}
							
							if(itemJsonObject.has("goodsId")){
								goodsInfo.setGoodsId(itemJsonObject.optString("goodsId"));
							}
							
							if (itemJsonObject.has("productName")) {
								goodsInfo.setProductName(itemJsonObject.optString("productName"));
							}
							
							if (itemJsonObject.has("brand")) {
								goodsInfo.setBrand(itemJsonObject.optString("brand"));
							}
							
							if (itemJsonObject.has("sku")) {
								goodsInfo.setSku(itemJsonObject.optString("sku"));
							}
							
							if (itemJsonObject.has("productCategoryId")) {
								goodsInfo.setProductCategoryId(itemJsonObject.optString("productCategoryId"));
							}
							
							// Prices and distance are kept as the strings the server sent; no
							// number parsing happens here.
							if (itemJsonObject.has("retailPrice")) {
								goodsInfo.setRetailPrice(itemJsonObject.optString("retailPrice"));
							}
							
							if (itemJsonObject.has("salePrice")) {
								goodsInfo.setSalePrice(itemJsonObject.optString("salePrice"));
							}
							
							if (itemJsonObject.has("briefDesc")) {
								goodsInfo.setBriefDesc(itemJsonObject.optString("briefDesc"));
							}
							
							if (itemJsonObject.has("productImg")) {
								goodsInfo.setProductImg(itemJsonObject.optString("productImg"));
							}
							
							if (itemJsonObject.has("orgId")) {
								goodsInfo.setOrgId(itemJsonObject.optString("orgId"));
							}
							
							if (itemJsonObject.has("marketPrice")) {
								goodsInfo.setMarketPrice(itemJsonObject.optString("marketPrice"));
							}
							if (itemJsonObject.has("labelSale")) {
								goodsInfo.setLabelSale(itemJsonObject.optString("labelSale"));
							}
							if (itemJsonObject.has("labelSaleLvl")) {
								// optInt yields 0 for a value that can't be read as a number, so a
								// malformed labelSaleLvl looks the same as level 0.
								goodsInfo.setLabelSaleLevel(itemJsonObject.optInt("labelSaleLvl"));
							}
							if (itemJsonObject.has("commendCount")) {
								goodsInfo.setCommendCount(itemJsonObject.optInt("commendCount"));
							}
							if (itemJsonObject.has("isFavor")) {
								goodsInfo.setIsFavor(itemJsonObject.optInt("isFavor"));
							}
							
							if (itemJsonObject.has("distance")) {
								goodsInfo.setDistance(itemJsonObject.optString("distance"));
							}
							
							if (itemJsonObject.has("couponId")) {
								goodsInfo.setCouponId(itemJsonObject.optString("couponId"));
							}
							
							if (itemJsonObject.has("memberCoupon")) {
								goodsInfo.setMemberCoupon(itemJsonObject.optInt("memberCoupon"));
							}
							
							if (itemJsonObject.has("couponType")) {
								goodsInfo.setCouponType(itemJsonObject.optInt("couponType"));
							}
							if (itemJsonObject.has("userCardId")) {
								goodsInfo.setCardId(itemJsonObject.optString("userCardId"));
							}
							
							if (itemJsonObject.has("stockNum")) {
								goodsInfo.setStockNum(itemJsonObject.optInt("stockNum"));
							}
							
							if (itemJsonObject.has("saleNum")) {
								goodsInfo.setSaleNum(itemJsonObject.optInt("saleNum"));
							}
							
							// A product without storeId falls back to the request's own storeId.
							// For example, a request made with storeId "s1" gives such a product
							// the store "s1".
							if (itemJsonObject.has("storeId")) {
								goodsInfo.setStoreId(itemJsonObject.optString("storeId"));
							}
							else{
								goodsInfo.setStoreId(storeId);
							}
							
							// The label is built after all fields are read, so it takes the level
							// and name just parsed. Moving this above the labelSale reads would
							// copy unset values.
							LabelInfo label=new LabelInfo();
							label.setLevel(goodsInfo.getLabelSaleLevel());
							label.setName(goodsInfo.getLabelSale());
							goodsInfo.setLabelInfo(label);
							
							list.add(goodsInfo);
						}
						
						map.put("products", list);
					}
					
					// Activities follow the same present-key pattern. A JSON error in any activity
					// item aborts all three lists.
					if (responseBodyJsonObject.has("activitys")) {
						ActivityInfo activ=null;
						JSONArray jsonArray = responseBodyJsonObject.getJSONArray("activitys");
						List<ActivityInfo> list =new ArrayList<ActivityInfo>();
						for (int n = 0; n < jsonArray.length(); n++) {
							activ=new ActivityInfo();
							JSONObject itemJsonObject = jsonArray.getJSONObject(n);
							if(itemJsonObject.has("activityId")){
								activ.setActivityId(itemJsonObject.optString("activityId"));
							}
							
							if(itemJsonObject.has("activityName")){
								activ.setActivityName(itemJsonObject.optString("activityName"));
							}
							
							if (itemJsonObject.has("activityType")) {
								activ.setActivityType(itemJsonObject.optInt("activityType"));
							}
							
							if (itemJsonObject.has("activityDesc")) {
								activ.setActivityDesc(itemJsonObject.optString("activityDesc"));
							}
							
							if (itemJsonObject.has("mainTitle")) {
								activ.setMainTitle(itemJsonObject.optString("mainTitle"));
							}
							
							if (itemJsonObject.has("subTitle")) {
								activ.setSubTitle(itemJsonObject.optString("subTitle"));
							}
							
							
							if (itemJsonObject.has("status")) {
								activ.setStatus(itemJsonObject.optInt("status"));
							}
							
							if (itemJsonObject.has("orgId")) {
								activ.setOrgId(itemJsonObject.optString("orgId"));
							}
							
							if (itemJsonObject.has("status")) {
								activ.setStatus(itemJsonObject.optInt("status"));
							}
							
							if (itemJsonObject.has("orgId")) {
								activ.setOrgId(itemJsonObject.optString("orgId"));
							}
							
							if (itemJsonObject.has("labelSale")) {
								activ.setLabelSale(itemJsonObject.optString("labelSale"));
							}
							if (itemJsonObject.has("labelSaleLvl")) {
								activ.setLabelSaleLevel(itemJsonObject.optInt("labelSaleLvl"));
							}
							if (itemJsonObject.has("userCardId")) {
								activ.setCardId(itemJsonObject.optString("userCardId"));
							}
							list.add(activ);
						}
						
						map.put("activitys", list);
					}
					
					// The coupon loop uses the counter i declared at the top of the method. It is
					// still 0 here because nothing before this point changes it.
					if (responseBodyJsonObject.has("coupons")) {
						CouponBaseInfo couponBaseinfo=null;
						JSONArray jsonArray = responseBodyJsonObject.getJSONArray("coupons");
						List<CouponBaseInfo> list =new ArrayList<CouponBaseInfo>();
						for (; i < jsonArray.length(); i++) {
							couponBaseinfo=new CouponBaseInfo();
							JSONObject itemJsonObject = jsonArray.getJSONObject(i);
							if(itemJsonObject.has("activityId")){
								couponBaseinfo.setActivityId(itemJsonObject.optString("activityId"));
							}
							
							if(itemJsonObject.has("orgId")){
								couponBaseinfo.setOrgId(itemJsonObject.optString("orgId"));
							}
							
							if (itemJsonObject.has("couponName")) {
								couponBaseinfo.setCouponName(itemJsonObject.optString("couponName"));
							}
							
							if (itemJsonObject.has("couponId")) {
								couponBaseinfo.setCouponId(itemJsonObject.optString("couponId"));
							}
							
							if (itemJsonObject.has("beginUseTime")) {
								couponBaseinfo.setBeginUseTime(itemJsonObject.optString("beginUseTime"));
							}
							
							if (itemJsonObject.has("endUseTime")) {
								couponBaseinfo.setEndUseTime(itemJsonObject.optString("endUseTime"));
							}
							
							if (itemJsonObject.has("isGet")) {
								couponBaseinfo.setIsGet(itemJsonObject.optInt("isGet"));
							}
							
							if (itemJsonObject.has("memberCoupon")) {
								couponBaseinfo.setMemberCoupon(itemJsonObject.optInt("memberCoupon"));
							}
							
							if (itemJsonObject.has("isUsed")) {
								couponBaseinfo.setIsUsed(itemJsonObject.optInt("isUsed"));
							}
							
							if (itemJsonObject.has("unUsable")) {
								couponBaseinfo.setUnUsable(itemJsonObject.optInt("unUsable"));
							}
							
							if (itemJsonObject.has("labelSale")) {
								couponBaseinfo.setLabelSale(itemJsonObject.optString("labelSale"));
							}
							if (itemJsonObject.has("labelSaleLvl")) {
								couponBaseinfo.setLabelSaleLevel(itemJsonObject.optInt("labelSaleLvl"));
							}
							if (itemJsonObject.has("distance")) {
								couponBaseinfo.setDistance(itemJsonObject.optString("distance"));
							}
							
							if (itemJsonObject.has("couponType")) {
								couponBaseinfo.setCouponType(itemJsonObject.optInt("couponType"));
							}
							if (itemJsonObject.has("useType")) {
								couponBaseinfo.setUseType(itemJsonObject.optInt("useType"));
							}
							if (itemJsonObject.has("useableGoods")) {
								couponBaseinfo.setUseableGoods(itemJsonObject.optString("useableGoods"));
							}
							if (itemJsonObject.has("couponMinImg")) {
								couponBaseinfo.setCouponMinImg(itemJsonObject.optString("couponMinImg"));
							}
							
							if (itemJsonObject.has("userCardId")) {
								couponBaseinfo.setCardId(itemJsonObject.optString("userCardId"));
							}
							
							if (itemJsonObject.has("isGetNum")) {
								couponBaseinfo.setIsGetNum(itemJsonObject.optInt("isGetNum"));
							}
							
							list.add(couponBaseinfo);
						}
						
						map.put("coupons", list);
					}
				}
			} else {
				// For any other result code, the code itself travels as message.obj with what
				// 10008. This lets the Handler read it, unlike the empty 10008 messages sent
				// elsewhere.
				Message message = handler.obtainMessage();
				message.obj=resultCode;
				message.what = 10008;
				handler.sendMessage(message);
				return;
			}
		} catch (JSONException e) {
			LogUtil.error("GoodsDetailMoreRequest", "parseResultJsonObject JSONException: " + e.toString());
			handler.sendEmptyMessage(10008);
			return;
		}
		
		// Reached only on "0000". The map holds a List for each of products, activitys and coupons
		// that appeared, keyed by those names.
		Message message = handler.obtainMessage();
		message.obj = map;
		message.what = 10007;
		handler.sendMessage(message);
	}
}
