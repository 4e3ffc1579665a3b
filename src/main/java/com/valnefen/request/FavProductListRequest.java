/*
 * Fetches the user's saved-product list for the current uuid and delivers it to the Handler as a
 * map. parseResponse first checks message.resultCode. For "0000" it converts each element of the
 * responseBody array into a GoodsInfo, stores the list under "goods" and sends 1121. Any other
 * code sends 1122 with the code string as obj. JSON errors, empty replies and onError send 1122
 * with no obj, and timeouts and connection errors send 103 and 102.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.GoodsInfo;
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

/**商品收藏列表 v2
 */
public class FavProductListRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
	/**
	 * Both fields are set in the constructor. context is used for the uuid lookup and for task
	 * creation.
	 */
	private Context context;
	private Handler handler;

	/** 构造函数 */
	public FavProductListRequest(Context context, Handler handler) {
		super(context);
		this.context = context;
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
		handler.sendEmptyMessage(1122);
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			// operateType is fixed at 2 for every request this class builds, and no other
			// parameter is sent.
			requestBody.put("operateType",2);
		} catch (JSONException e) {
			LogUtil.error("FavProductListRequest", "createHttpTask is JSONException"+e.toString());
			// The task is still built and returned after this failure message.
			handler.sendEmptyMessage(1122);
		}
		HttpTaskInterface task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
		task.setUrl("http://server.example/BSS/favor/v2/getProductList.do");
		task.setHeaderInjector((HeaderInjector) this);
		task.setRequestBody(createRequestBody(requestBody));
		task.setTimer(timer);
		task.setTimeout(timeout);
		task.setTaskSettings((TaskSettings) this);
		return task;
	}

	@Override
	public void onReceiveData(byte[] data) {
		// An empty or null reply is reported as 1122 without parsing.
		if (data!=null&&data.length>0) {

			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			String result = convertStreamToString(inputStream);
			try {
				JSONObject jsonObject = new JSONObject(result);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("FavProductListRequest", "onReceiveData is JSONException"+e.toString());
				handler.sendEmptyMessage(1122);
			}
		}else{
			handler.sendEmptyMessage(1122);
		}
	}

	private void parseResponse(JSONObject jsonObject) {
		LogUtil.debug("FavProductListRequest", "jsonObject = "+jsonObject.toString());
		String resultCode = "";
		List<GoodsInfo> goodsInfos = new ArrayList<GoodsInfo>();
		// This map is sent on success even without a responseBody. In that case it has no "goods"
		// key, so receivers must handle a missing entry.
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			if (jsonObject.has("message")) {
				JSONObject message = jsonObject.getJSONObject("message");
				if (message.has("resultCode")) {
					resultCode = message.optString("resultCode");
				}
			}
			LogUtil.debug("FavProductListRequest", " = "+resultCode);
			// On failure obj is the raw resultCode String, not a Result. A reply with no
			// resultCode sends "".
			if(!resultCode.equals("0000")){
				Message msg = handler.obtainMessage();
				msg.obj = resultCode;
				msg.what = 1122;
				handler.sendMessage(msg);
				return;
			}
			if(jsonObject.has("responseBody")){
				// getJSONArray throws if responseBody is not an array, and so does getJSONObject
				// below for a non-object element. Either way the catch sends 1122 and the partly
				// built list is dropped.
				JSONArray productList = jsonObject.getJSONArray("responseBody");
				for (int i = 0; i < productList.length(); i++) {
					// Each element gets a fresh GoodsInfo. Keys that are absent leave that field
					// at its GoodsInfo default.
					GoodsInfo good = new GoodsInfo();
					JSONObject object = productList.getJSONObject(i);
					if(object.has("activityId")){
						good.setActivityId(object.optString("activityId"));
					}
					if(object.has("goodsId")){
						good.setGoodsId(object.optString("goodsId"));
					}
					if(object.has("productName")){
						good.setGoodsName(object.optString("productName"));
					}
					if(object.has("brand")){
						good.setGoodsBrand(object.optString("brand"));
					}
					if(object.has("sku")){
						good.setSku(object.optString("sku"));
					}
					/** 商品种类ID*/
					if(object.has("productCategoryId")){
						good.setGoodscategoryId(object.optString("productCategoryId"));
					}
					/** 原价*/
					if(object.has("retailPrice")){
						good.setUnitPrice(object.optString("retailPrice"));
					}
					/** 特价*/
					if(object.has("salePrice")){
						good.setRebatePrice(object.optString("salePrice"));
					}
					if(object.has("briefDesc")){
						good.setGoodsDes(object.optString("briefDesc"));
					}
					/** 商品图片*/
					if(object.has("productImg")){
						good.setImgUrl(object.optString("productImg"));
					}
					/** 收藏时间*/
					if(object.has("favorTime")){
						// From here on, most JSON keys land in GoodsInfo fields with unrelated
						// names: favorTime goes to subTitle, isFavor to maxBuy, orgId to tagLine,
						// marketPrice to brandLogo and discountAmount to stockInfo. Consumers read
						// these fields, so changing the mapping changes what they see.
						good.setSubTitle(object.optString("favorTime"));
					}
					/** 是否收藏*/
					if(object.has("isFavor")){
						// optInt yields 0 when the value cannot be read as a number, so an
						// unreadable isFavor looks like 0.
						good.setMaxBuy(object.optInt("isFavor"));
					}
					/**机构ID*/
					if(object.has("orgId")){
						good.setTagLine(object.optString("orgId"));
					}
					/**市场价*/
					if(object.has("marketPrice")){
						good.setBrandLogo(object.optString("marketPrice"));
					}
					/**优惠*/
					if(object.has("discountAmount")){
						good.setStockInfo(object.optString("discountAmount"));
					}
					// The same pattern continues: distance goes to specText, labelSale to
					// shippingNote, labelSaleLvl to soldCount, couponId to shareText, memberCoupon
					// to weight, couponType to totalStock, userCardId to cardId, endTime to
					// posterUrl, stockNum to orderLimit, saleNum to rating and storeId to remark.
					if(object.has("distance")){
						good.setSpecText(object.optString("distance"));
					}
					if(object.has("labelSale")){
						good.setShippingNote(object.optString("labelSale"));
					}
					if(object.has("labelSaleLvl")){
						good.setSoldCount(object.optInt("labelSaleLvl"));
					}
					if(object.has("couponId")){
						good.setShareText(object.optString("couponId"));
					}
					if(object.has("memberCoupon")){
						good.setWeight(object.optInt("memberCoupon"));
					}
					if(object.has("couponType")){
						good.setTotalStock(object.optInt("couponType"));
					}
					if(object.has("userCardId")){
						good.setCardId(object.optString("userCardId"));
					}
					if(object.has("endTime")){
						good.setPosterUrl(object.optString("endTime"));
					}
					if(object.has("stockNum")){
						good.setOrderLimit(object.optInt("stockNum"));
					}
					if(object.has("saleNum")){
						good.setRating(object.optInt("saleNum"));
					}
					if(object.has("storeId")){
						good.setRemark(object.optString("storeId"));
					}
					
					// The list keeps the server's order.
					goodsInfos.add(good);
				}
				// For example, an empty responseBody array puts an empty list under "goods" and
				// still sends 1121.
				result.put("goods", goodsInfos);
			}
			
		} catch (JSONException e) {
			LogUtil.error("FavProductListRequest", "parseResultJsonObject JSONException: "+e.toString());
			handler.sendEmptyMessage(1122);
			return;
		}
		Message msg = handler.obtainMessage();
		msg.obj = result;
		// The success code 1121 is paired with the failure code 1122 used everywhere else in this
		// class.
		msg.what = 1121;
		handler.sendMessage(msg);
	}
	
}
