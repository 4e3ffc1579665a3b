/*
 * Requests the goods shown on an activity poster and delivers them to a Handler as a list of
 * GoodsInfo. The constructor fixes every request parameter, and createHttpTask writes them into a
 * POST body. The task's callbacks route the reply bytes through onReceiveData into parseResult.
 * Success posts what 184 with the list in obj and the activityType in arg1. A non-0000 result
 * code, malformed JSON or an empty reply posts 185, while connection errors post 102 and timeouts
 * post 103. Many JSON keys are stored through GoodsInfo setters with different names, so the
 * mapping in parseResult is the reference for code reading the list.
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
import com.valnefen.view.vo.LabelInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosterContentRequest extends BaseRequest implements
		ByteCallback, TaskCreator,TaskSettings,
		HeaderInjector
{

	private Context context;
	private Handler handler;
	private String activityId;
	private int activityType;
	private final String userCardId;
	private int offset;
	
	public PosterContentRequest(Context context, Handler handler, String activityId, 
			int activityType, String userCardId, int offset)
	{
		super(context);
		this.context = context;
		this.handler = handler;
		this.activityId = activityId;
		this.activityType = activityType;
		this.userCardId = userCardId;
		this.offset = offset;
	}

	/**
	 * 解析海报内容结果
	 * 
	 * @param jsonObject
	 *            返回的是JSONObject类型的数据
	 */
	private void parseResult(JSONObject jsonObject) {
		LogUtil.debug("PosterContentRequest", "jsonObject = "
				+ jsonObject.toString());
		// The empty default makes a reply without message.resultCode fail the 0000 check, which
		// posts 185 with obj set to the empty string.
		String resultcode = "";
		Message message = null;
		GoodsInfo shopRecord = null;
		List<GoodsInfo> shopRecords = new ArrayList<GoodsInfo>();
		JSONArray record_array;
		try {
			
			if (jsonObject.has("message")) {
				JSONObject messageObj = jsonObject.getJSONObject("message");
				if (messageObj.has("resultCode")) {
					resultcode = messageObj.optString("resultCode");
				}
			}
			
			LogUtil.debug("PosterContentRequest", " = " + resultcode);
			if (!resultcode.equals("0000")) {
				message = handler.obtainMessage();
				message.obj = resultcode;
				message.what = 185;
				handler.sendMessage(message);
				return;
			}
			
			// Here responseBody must be an array. When it is missing the loop is skipped and an
			// empty list is still posted with 184.
			if (jsonObject.has("responseBody")) {

				// A non-array value throws JSONException, which posts 185.
				record_array = jsonObject.getJSONArray("responseBody");
				
				for (int i = 0; i < record_array.length(); i++) {
						
					shopRecord = new GoodsInfo();
					
					JSONObject jsonObj = record_array.getJSONObject(i);
					if(jsonObj.has("activityId"))
					{
						shopRecord.setActivityId(jsonObj.optString("activityId"));
					}
					if(jsonObj.has("goodsId"))
					{
						shopRecord.setGoodsId(jsonObj.optString("goodsId"));
					}
					//productName
					if(jsonObj.has("productName"))
					{
						shopRecord.setGoodsName(jsonObj.optString("productName"));
					}
					if(jsonObj.has("brand"))
					{
						shopRecord.setGoodsBrand(jsonObj.optString("brand"));
					}
					if(jsonObj.has("sku"))
					{
						shopRecord.setSku(jsonObj.optString("sku"));
					}
					if(jsonObj.has("productCategoryId"))
					{
						shopRecord.setGoodscategoryId(jsonObj.optString("productCategoryId"));
					}
					if(jsonObj.has("retailPrice"))
					{
						shopRecord.setUnitPrice(jsonObj.optString("retailPrice"));
					}
					if(jsonObj.has("salePrice"))
					{
						shopRecord.setRebatePrice(jsonObj.optString("salePrice"));
					}
					if(jsonObj.has("briefDesc"))
					{
						shopRecord.setGoodsDes(jsonObj.optString("briefDesc"));
					}
					if(jsonObj.has("productImg"))
					{
						shopRecord.setImgUrl(jsonObj.optString("productImg"));
					}
					// isFavor is read as an int into setMaxBuy. optInt gives 0 for values it
					// cannot convert, as it does for the other int fields below.
					if(jsonObj.has("isFavor"))
					{
						shopRecord.setMaxBuy(jsonObj.optInt("isFavor"));
					}
					// From here on, keys go to setters with different names: orgId via setTagLine,
					// marketPrice via setBrandLogo, endTime via setPosterUrl and storeId via
					// setRemark. Code reading the list must use the matching getters.
					if(jsonObj.has("orgId"))
					{
						shopRecord.setTagLine(jsonObj.optString("orgId"));
					}
					if(jsonObj.has("marketPrice"))
					{
						shopRecord.setBrandLogo(jsonObj.optString("marketPrice"));
					}
					if(jsonObj.has("discountAmount"))
					{
						shopRecord.setStockInfo(jsonObj.optString("discountAmount"));
					}
					if(jsonObj.has("distance"))
					{
						shopRecord.setSpecText(jsonObj.optString("distance"));
					}
					// labelSale and labelSaleLvl are kept in these two fields and reused below to
					// build the LabelInfo.
					if(jsonObj.has("labelSale"))
					{
						shopRecord.setShippingNote(jsonObj.optString("labelSale"));
					}
					if(jsonObj.has("labelSaleLvl"))
					{
						shopRecord.setSoldCount(jsonObj.optInt("labelSaleLvl"));
					}
					
					if(jsonObj.has("couponId"))
					{
						shopRecord.setShareText(jsonObj.optString("couponId"));
					}
					if(jsonObj.has("memberCoupon"))
					{
						shopRecord.setWeight(jsonObj.optInt("memberCoupon"));
					}
					if(jsonObj.has("couponType"))
					{
						shopRecord.setTotalStock(jsonObj.optInt("couponType"));
					}
					if(jsonObj.has("userCardId"))
					{
						shopRecord.setCardId(jsonObj.optString("userCardId"));
					}
					if(jsonObj.has("endTime"))
					{
						shopRecord.setPosterUrl(jsonObj.optString("endTime"));
					}
					if(jsonObj.has("stockNum"))
					{
						shopRecord.setOrderLimit(jsonObj.optInt("stockNum"));
					}
					if(jsonObj.has("saleNum"))
					{
						shopRecord.setRating(jsonObj.optInt("saleNum"));
					}
					if(jsonObj.has("storeId"))
					{
						shopRecord.setRemark(jsonObj.optString("storeId"));
					}
					// The label is built from the values stored above, with labelSaleLvl as its
					// level and labelSale as its name. For {"labelSale":"Hot","labelSaleLvl":2}
					// the label gets level 2 and name Hot.
					LabelInfo labelInfo = new LabelInfo();
					labelInfo.setLevel(shopRecord.getSoldCount());
					labelInfo.setName(shopRecord.getShippingNote());
					shopRecord.setLabel(labelInfo);
					shopRecords.add(shopRecord);
				}
			}
		} catch (JSONException e) {
			// A JSONException from any element discards the records gathered so far, so a partial
			// list is never posted.
			LogUtil.error("PosterContentRequest", "parseResultJsonObject JSONException: "
					+ e.toString());
			handler.sendEmptyMessage(185);
			return;
		}
		message = handler.obtainMessage();
		message.obj = shopRecords;
		// arg1 carries the activityType given to the constructor alongside the list.
		message.arg1 = activityType;
		message.what = 184;
		handler.sendMessage(message);
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			requestBody.put("activityId", activityId);
			// activityType is concatenated into a string, so 3 goes out as "3", while offset below
			// is put as a number.
			requestBody.put("activityType", activityType+"");
			requestBody.put("userCardId", userCardId);
			requestBody.put("offset", offset);
		} catch (JSONException e) {
			LogUtil.error("PosterContentRequest", "createHttpTask is JSONException"
					+ e.toString());
			handler.sendEmptyMessage(185);
		}
		HttpTaskInterface task = HttpTaskManager
				.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context,
						this);
		task.setUrl("http://server.example/BSS/activityContent/v3/getPosterContent.do");
		task.setHeaderInjector(this);
		task.setRequestBody(createRequestBody(requestBody));
		task.setTimer(timer);
		task.setTimeout(timeout);
		task.setTaskSettings(this);
		return task;
	}

	@Override
	public void onConnError(int errorCode, String errorInfo) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public void onError(int errorCode, String errorInfo) {
		handler.sendEmptyMessage(185);
	}
	
	@Override
	public void onReceiveData(byte[] data) {
		// Null or empty data posts 185 without parsing.
		if (data != null && data.length > 0) {
			String result = convertStreamToString(new ByteArrayInputStream(data));
			try {
				parseResult(new JSONObject(result));
			} catch (JSONException e) {
				LogUtil.error("PosterContentRequest",
						"onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(185);
			}
		} else {
			handler.sendEmptyMessage(185);
		}
	}

	@Override
	public void onTimeOut(int errorCode, String errorInfo) {
		handler.sendEmptyMessage(103);
	}

	@Override
	public void setTaskHandle(Task taskHandle)
	{

	}
}
