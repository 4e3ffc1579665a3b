/*
 * Fetches one page of products for a category or an organization by POST and parses the reply into
 * a map that ActivityController stores and forwards. The map may hold "allOrg", a list of
 * CardDetail built from organization entries, and "products", a list of GoodsInfo. Each product is
 * stamped with the query key and the time it was parsed. Success sends 178 with the map, and a
 * server, parse or empty-body failure sends 179. A connection error sends 102 and a timeout sends
 * 103. The body is filled in createHttpTask from the values given to the constructor.
 */
package com.valnefen.product.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.CardDetail;
import com.valnefen.model.GoodsInfo;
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
import com.valnefen.view.vo.LabelInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取单个商铺的商品列表，或拉取商品分类的商品列表
 */
public class ProductsRequest extends BaseRequest implements ByteCallback,
		TaskCreator, TaskSettings, HeaderInjector {
	private Context context;
	private Handler handler;
	private String categoryId;
	private int categoryLevel;
	private String orgId;
	private int orderType;
	private int offset;
	private String lookupKey;
	
	public ProductsRequest(Context context, Handler handler, String categoryId,
			int categoryLevel, String orgId, int orderType, int offset) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.orgId = orgId;
		this.orderType = orderType;
		this.categoryId = categoryId;
		this.categoryLevel = categoryLevel;
		this.offset = offset;
		
		// Uses the same format as ActivityController.queryKey: "", "" and 1 give ";;1". It is
		// stored on every product through setExpireDate, so it matches the key the controller
		// passes to queryByKey.
		this.lookupKey = new StringBuilder(String.valueOf(categoryId)).append(";").append(orgId)
				.append(";").append(orderType).toString();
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
				LogUtil.error("ProductsRequest", "onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(179);
			}
		} else {
			handler.sendEmptyMessage(179);
		}
	}

	@Override
	public void onConnError(int code, String msg) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public void onError(int code, String msg) {
		handler.sendEmptyMessage(179);
	}

	@Override
	public void onTimeOut(int code, String msg) {
		handler.sendEmptyMessage(103);
	}

	/**
	 * If any put fails, 179 is sent, but the task is still built from the fields already added.
	 */
	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			// The two location keys are sent only when both AppUrlConfig values are non-empty;
			// otherwise neither key is sent.
			if (!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl)
					&& !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
				requestBody.put("longitude", AppUrlConfig.shopCartUrl);
				requestBody.put("latitude", AppUrlConfig.onlineGoodsUrl);
			}
			requestBody.put("categoryId", categoryId);
			requestBody.put("categoryLevel", categoryLevel);
			requestBody.put("orgId", orgId);
			requestBody.put("orderType", orderType);
			requestBody.put("offset", offset);			
		} catch (JSONException e) {
			LogUtil.error("ProductsRequest", "createHttpTask is JSONException" + e.toString());
			handler.sendEmptyMessage(179);
		}
		HttpTaskInterface task = HttpTaskManager.getInstance().createTask(
				RequestType.POST_REQUEST, context, this);
		task.setUrl("http://bss.shop.example/BSS/sale/products.do");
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
	 * Both lists are optional, so a reply with neither key still succeeds with an empty map. A
	 * missing or non-"0000" resultCode ends as 179 with that code in obj.
	 */
	private void parseResponse(JSONObject jsonObject) {
		LogUtil.debug("ProductsRequest", "jsonObject = " +
				jsonObject.toString());
		String resultCode = "";
		Map<String, Object> cache = new HashMap<String, Object>();
		List<GoodsInfo> products = new ArrayList<GoodsInfo>();
		
		try {
			if (jsonObject.has("message")) {
				JSONObject tempJsonObject = jsonObject
						.getJSONObject("message");
				if (tempJsonObject.has("resultCode"))
					resultCode = tempJsonObject.optString("resultCode");
			}
			
			LogUtil.debug("ProductsRequest", "resultCode = " + resultCode);

			if (!resultCode.equals("0000")) {
				Message message = handler.obtainMessage();
				message.obj = resultCode;
				message.what = 179;
				handler.sendMessage(message);
				return;
			}
			
			if (jsonObject.has("responseBody")) {
				JSONObject responseBody = jsonObject.getJSONObject("responseBody");
				if (responseBody.has("allOrg")) {
					List<CardDetail> allOrgs = new ArrayList<CardDetail>();
					JSONArray allOrg = responseBody.getJSONArray("allOrg");
					for (int i = 0; i < allOrg.length(); i++) {
						CardDetail org = new CardDetail();
						JSONObject object = allOrg.getJSONObject(i);
						// orgId becomes the card id, shortName the title and isMemberOrg the
						// score, which is 0 when the value is not numeric.
						if (object.has("orgId"))
							org.setCardId(object.optString("orgId"));
						if (object.has("shortName"))
							org.setCardTitle(object.optString("shortName"));
						if (object.has("isMemberOrg"))
							org.setScore(object.optInt("isMemberOrg"));
						
						allOrgs.add(org);
					}
					// An empty allOrg array leaves the key out, so the controller keeps its
					// organization table instead of clearing it.
					if (allOrgs != null && allOrgs.size() > 0) {
						cache.put("allOrg", allOrgs);				
					}
				}
				if (responseBody.has("products")) {
					JSONArray productes = responseBody.getJSONArray("products");
					GoodsInfo goods;
					for (int i = 0; i < productes.length(); i++) {
						goods = new GoodsInfo();
						JSONObject object = productes.getJSONObject(i);
						// Each key that is present goes into the setter on its line, and this code
						// fixes the pairing: for example, isFavor goes to setMaxBuy and distance
						// to setSpecText. Code that reads GoodsInfo must use the same pairing.
						if (object.has("activityId"))
							goods.setActivityId(object.optString("activityId"));
						if (object.has("goodsId"))
							goods.setGoodsId(object.optString("goodsId"));
						if (object.has("productName"))
							goods.setGoodsName(object.optString("productName"));
						if (object.has("brand"))
							goods.setGoodsBrand(object.optString("brand"));
						if (object.has("sku"))
							goods.setSku(object.optString("sku"));
						if (object.has("productCategoryId"))
							goods.setGoodscategoryId(object.optString("productCategoryId"));
						if (object.has("retailPrice"))
							goods.setUnitPrice(object.optString("retailPrice"));
						if (object.has("salePrice"))
							goods.setRebatePrice(object.optString("salePrice"));
						if (object.has("briefDesc"))
							goods.setGoodsDes(object.optString("briefDesc"));
						if (object.has("productImg"))
							goods.setImgUrl(object.optString("productImg"));
						if (object.has("isFavor"))
							goods.setMaxBuy(object.optInt("isFavor"));
						if (object.has("orgId"))
							goods.setTagLine(object.optString("orgId"));
						if (object.has("marketPrice"))
							goods.setBrandLogo(object.optString("marketPrice"));
						if (object.has("discountAmount"))
							goods.setStockInfo(object
									.optString("discountAmount"));
						if (object.has("distance"))
							goods.setSpecText(object.optString("distance"));
						if (object.has("labelSale"))
							goods.setShippingNote(object.optString("labelSale"));
						if (object.has("labelSaleLvl"))
							goods.setSoldCount(object.optInt("labelSaleLvl"));
						if (object.has("couponId"))
							goods.setShareText(object.optString("couponId"));
						if (object.has("memberCoupon"))
							goods.setWeight(object.optInt("memberCoupon"));
						if (object.has("couponType"))
							goods.setTotalStock(object.optInt("couponType"));
						if (object.has("userCardId"))
							goods.setCardId(object.optString("userCardId"));
						if (object.has("endTime"))
							goods.setPosterUrl(object.optString("endTime"));
						if (object.has("stockNum"))
							goods.setOrderLimit(object.optInt("stockNum"));
						if (object.has("saleNum"))
							goods.setRating(object.optInt("saleNum"));
						if (object.has("storeId"))
							goods.setRemark(object.optString("storeId"));
						
						// Built after all fields are read, from the values just stored from
						// labelSaleLvl and labelSale. If those keys are absent, the label holds
						// the defaults.
						LabelInfo label = new LabelInfo();
						label.setLevel(goods.getSoldCount());
						label.setName(goods.getShippingNote());
						goods.setLabel(label);
						
						// Every item from one reply gets the same key, but each gets its own call
						// to currentTimeMillis.
						goods.setExpireDate(lookupKey);
						goods.setExpireTimestamp(System.currentTimeMillis());
						products.add(goods);
					}
					
					// Put even when the array is empty. For key ";;1" with refresh false, the
					// controller then clears the product table and inserts nothing.
					cache.put("products", products);
				}
			}
			
		} catch (JSONException e) {
			LogUtil.error("ProductsRequest",  "parseResultJsonObject JSONException: " + e.toString());
			handler.sendEmptyMessage(179);
			return;
		}
		Message message = handler.obtainMessage();
		message.obj = cache;
		message.what = 178;
		handler.sendMessage(message);
	}

}
