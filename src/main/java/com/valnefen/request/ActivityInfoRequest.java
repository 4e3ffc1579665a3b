/*
 * Requests details for a caller-supplied list of activities over a POST and reports the outcome to
 * a Handler. createHttpTask first fills the inherited requestBody with the user's uuid and an
 * activityArray built from the parameters. It then configures the HTTP task with this object as
 * byte callback, header injector and settings. The response arrives in onReceiveData, which
 * decodes the bytes to JSON and hands it to parseResult; that walks responseBody and assembles one
 * OneActivity per element from parseActivityInfo, parseGoodsInfo and parseCouponInfo. Success
 * posts message 172 carrying the list, and every connection, timeout, transport, empty-body or
 * parse failure posts 173.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.base.BaseRequest;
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
import com.valnefen.view.vo.OneActivity;
import com.valnefen.view.vo.OneActivityParam;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfoRequest  extends BaseRequest implements ByteCallback,
	TaskCreator, TaskSettings, HeaderInjector {
	
	private final Context context;
	/**
	 * Receives every outcome of the request; each callback posts to it without a null check, so it
	 * must be non-null.
	 */
	private final Handler handler;
	
	/**
	 * Read once, in buildActivityArray; a null or empty list sends the request with only the uuid.
	 */
	private List<OneActivityParam> activityList;
	
	public ActivityInfoRequest(Context context, Handler handler, List<OneActivityParam> activityList){
		super(context);
		this.context = context;
		this.handler = handler;
		this.activityList = activityList;
	}
	
	
	
	/**
	 * Left empty: this request keeps no reference to the task that runs it.
	 */
	@Override
	public void setTaskHandle(Task task) {
		
	}

	/**
	 * The body must be filled before setPostEntity serializes it, so buildActivityArray runs
	 * first. If that step hits a JSONException, 173 is posted, yet the task is still built and
	 * returned with whatever the body held by then.
	 */
	@Override
	public HttpTaskInterface createHttpTask() {
		buildActivityArray();
		HttpTaskInterface httpTask = HttpTaskManager.getInstance().
				newTask(RequestType.POST_REQUEST, context, this);
		// The endpoint is fixed here, whereas ActivityRequest takes its URL from the caller.
		httpTask.setUrl("http://bss.example/BSS/adver/v2/selectActivity.do");
		httpTask.setHeaderInjector(this);
		httpTask.setPostEntity(createRequestBody(requestBody));
		// timer and timeout are inherited from BaseRequest, as are requestBody and
		// createRequestBody.
		httpTask.setTimer(timer);
		httpTask.setTimeout(timeout);
		httpTask.setTaskSettings(this);
		
		return httpTask;
	}

	/**
	 * Writes uuid and activityArray into requestBody. Each param with a non-empty activityId
	 * becomes an object holding activityId, plus goodsId and couponId when those are non-empty; a
	 * param's productId is sent under the key goodsId.
	 */
	private void buildActivityArray(){
		try{
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			if(activityList != null && activityList.size()>0){
				JSONArray jsonArray = new JSONArray();
				for(int i=0; i<activityList.size(); i++){
					JSONObject json = new JSONObject();
					OneActivityParam param = activityList.get(i);
					// only entries with an activity id are sent, at their original index
					if(!StringUtils.isEmpty(param.getActivityId())){
						json.put("activityId", param.getActivityId());
						if(!StringUtils.isEmpty(param.getProductId())){
							json.put("goodsId", param.getProductId());
						}
						if(!StringUtils.isEmpty(param.getCouponId())){
							json.put("couponId", param.getCouponId());
						}
						// Writing by index rather than appending keeps positions aligned with
						// activityList; org.json pads any gap with null entries, so params [A, no
						// id, C] produce [A, null, C].
						jsonArray.put(i, json);
					}
				}
				// activityArray is omitted when the list is null or empty, but sent as [] when no
				// param has an activityId.
				requestBody.put("activityArray", jsonArray);
			}
		} catch (JSONException e) {
			LogUtil.error("ActivityInfoRequest", "createHttpTask is JSONException" + e.toString());
			handler.sendEmptyMessage(173);
		}
	}
	/**
	 * Connection, timeout and generic errors all produce the same bare 173 message, so the handler
	 * cannot tell them apart.
	 */
	@Override
	public void onConnError(int errorType, String description) {
		handler.sendEmptyMessage(173);
	}

	/**
	 * Null or empty bytes count as failure. Otherwise the bytes are decoded by the inherited
	 * convertStreamToString and parsed, and malformed JSON also ends in 173.
	 */
	@Override
	public void onReceiveData(byte[] arg0) {
		String result = null;
		if (arg0 != null 
				&& arg0.length > 0) {
			InputStream is = new ByteArrayInputStream(arg0);
			result = convertStreamToString(is);
			
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				parseResult(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("ActivityInfoRequest", "onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(173);
			}
		} else {
			handler.sendEmptyMessage(173);
		}
		
	}

	/**
	 * Reads message.resultCode, and only "0000" counts as success. A missing message or resultCode
	 * leaves the code as "", which takes the failure branch and posts 173 with "" as obj. On
	 * success, a missing or empty responseBody still posts 172, carrying an empty list.
	 */
	private void parseResult(JSONObject jsonObject){
		String stateCode = "";
		LogUtil.debug("ActivityInfoRequest", "jsonObject = " + jsonObject.toString());
		List<OneActivity> activityInfos = new ArrayList<OneActivity>();
		try {
			if (jsonObject.has("message")) {
				JSONObject tempObj = jsonObject.getJSONObject("message");
				
				if (tempObj.has("resultCode"))
					stateCode = tempObj.optString("resultCode");
			}
			LogUtil.debug("ActivityInfoRequest", "resultCode = " + stateCode);
			 // The failure message carries the server's resultCode in obj, and the return prevents
			 // the success message below from also being sent.
			 if(stateCode.equals("0000")){
				if(jsonObject.has("responseBody")){
					// Here responseBody must be an array; if it is an object, getJSONArray throws
					// and control goes to the catch.
					JSONArray bodyObj = jsonObject.getJSONArray("responseBody");
					if(bodyObj != null && bodyObj.length() > 0){
						for(int i=0; i<bodyObj.length(); i++){
							OneActivity activity = new OneActivity();
							JSONObject json = bodyObj.getJSONObject(i);
							ActivityInfo activityInfo = parseActivityInfo(json);
							// The ActivityInfo is set before the goods and coupon parsers run,
							// because both fall back to its activityId when their own object lacks
							// one.
							activity.setActivityInfo(activityInfo);
							
							// activityContent and userCoupon are each optional; when one is absent
							// its setter on the OneActivity is simply not called.
							if(json.has("activityContent")){
								JSONObject goodJson = json.getJSONObject("activityContent");
								GoodsInfo goodsInfo = parseGoodsInfo(goodJson, activity);
								activity.setGoodInfo(goodsInfo);
							}
							
							if(json.has("userCoupon")){
								JSONObject couponJson = json.getJSONObject("userCoupon");
								CouponBaseInfo couponInfo = parseCouponInfo(couponJson, activity);
								activity.setCouponBaseInfo(couponInfo);
							}
							
							activityInfos.add(activity);
						}
					}
				}
				} else {
					Message msg = handler.obtainMessage();
					msg.obj = stateCode;
					msg.what = 173;
					handler.sendMessage(msg);
					return;
				}
		} catch (JSONException e) {
			LogUtil.error("ActivityInfoRequest", "parseResultJsonObject JSONException: " + e.toString());
			handler.sendEmptyMessage(173);
			return;
		}
		
		Message msg = handler.obtainMessage();
		msg.obj = activityInfos;
		msg.what = 172;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onTimeOut(int errorType, String description) {
		handler.sendEmptyMessage(173);
	}

	@Override
	public void onError(int errorType, String description) {
		handler.sendEmptyMessage(173);
	}
	
	/**
	 * Copies each known key present in json, and absent keys leave the ActivityInfo defaults
	 * untouched, except isDeletion, which is set to 0 when missing. optInt yields 0 for a
	 * non-numeric value, so "status":"x" gives 0.
	 */
	private ActivityInfo parseActivityInfo(JSONObject json){
		ActivityInfo info = new ActivityInfo();
		if(json.has("activityId")){
			info.setActivityId(json.optString("activityId"));
		}
		if(json.has("activityName")){
			info.setActivityName(json.optString("activityName"));
		}
		if(json.has("activityType")){
			info.setActivityType(json.optInt("activityType"));
		}
		if(json.has("activityDesc")){
			info.setActivityDesc(json.optString("activityDesc"));
		}
		if(json.has("address")){
			info.setAddress(json.optString("address"));
		}
		if(json.has("mainTitle")){
			info.setMainTitle(json.optString("mainTitle"));
		}
		if(json.has("subTitle")){
			info.setSubTitle(json.optString("subTitle"));
		}
		if(json.has("beginTime")){
			info.setBeginTime(json.optString("beginTime"));
		}
		if(json.has("endTime")){
			info.setEndTime(json.optString("endTime"));
		}
		if(json.has("status")){
			info.setStatus(json.optInt("status"));
		}
		if(json.has("createTime")){
			info.setCreateTime(json.optString("createTime"));
		}
		if(json.has("cycleBeginTime")){
			info.setCycleBeginTime(json.optString("cycleBeginTime"));
		}
		if(json.has("cycleEndTime")){
			info.setCycleEndTime(json.optString("cycleEndTime"));
		}
		if(json.has("isRead")){
			info.setIsRead(json.optInt("isRead"));
		}
		if(json.has("isDeletion")){
			info.setIsDeletion(json.optInt("isDeletion"));
		}else{
			info.setIsDeletion(0);
		}
		if(json.has("status")){
			info.setStatus(json.optInt("status"));
		}
		if(json.has("orgId")){
			info.setOrgId(json.optString("orgId"));
		}
		if(json.has("stores")){
			info.setStores(json.optString("stores"));
		}
		if(json.has("pushTime")){
			info.setPushTime(json.optString("pushTime"));
		}
		if (json.has("activityImg")) {
			info.setActivityImg(json.optString("activityImg"));
		}
		
		// The response key userCardId is stored as cardId.
		if (json.has("userCardId")) {
			info.setCardId(json.optString("userCardId"));
		}
		return info;
	}
	
	/**
	 * Fills a GoodsInfo from activityContent, copying only the keys present. When activityId is
	 * absent it is taken from activity.getActivityInfo(), so that must already be set.
	 */
	private GoodsInfo parseGoodsInfo(JSONObject json, OneActivity activity){
		GoodsInfo goodsInfo = new GoodsInfo();
		if(json.has("activityId")){
			goodsInfo.setActivityId(json.optString("activityId"));
		}else{
			goodsInfo.setActivityId(activity.getActivityInfo().getActivityId());
		}
		if(json.has("goodsId")){
			goodsInfo.setGoodsId(json.optString("goodsId"));
		}
		if(json.has("productName")){
			goodsInfo.setProductName(json.optString("productName"));
		}
		if(json.has("brand")){
			goodsInfo.setBrand(json.optString("brand"));
		}
		if(json.has("sku")){
			goodsInfo.setSku(json.optString("sku"));
		}
		if(json.has("productCategoryId")){
			goodsInfo.setProductCategoryId(json.optString("productCategoryId"));
		}
		if(json.has("retailPrice")){
			goodsInfo.setRetailPrice(json.optString("retailPrice"));
		}
		if(json.has("salePrice")){
			goodsInfo.setSalePrice(json.optString("salePrice"));
		}
		if(json.has("briefDesc")){
			goodsInfo.setBriefDesc(json.optString("briefDesc"));
		}
		if(json.has("productImg")){
			goodsInfo.setProductImg(json.optString("productImg"));
		}
		if(json.has("isFavor")){
			goodsInfo.setIsFavor(json.optInt("isFavor"));
		}
		if(json.has("orgId")){
			goodsInfo.setOrgId(json.optString("orgId"));
		}
		if(json.has("marketPrice")){
			goodsInfo.setMarketPrice(json.optString("marketPrice"));
		}
		if(json.has("discountAmount")){
			goodsInfo.setDiscountAmount(json.optString("discountAmount"));
		}
		if(json.has("distance")){
			goodsInfo.setDistance(json.optString("distance"));
		}
		if (json.has("labelSale")) {
			goodsInfo.setLabelSale(json.optString("labelSale"));
		}
		if (json.has("labelSaleLvl")) {
			goodsInfo.setLabelSaleLvl(json.optInt("labelSaleLvl"));
		}
		
		if(json.has("couponId")){
			goodsInfo.setCouponId(json.optString("couponId"));
		}
		
		if(json.has("memberCoupon")){
			goodsInfo.setMemberCoupon(json.optInt("memberCoupon"));
		}
		
		if (json.has("couponType")) {
			goodsInfo.setCouponType(json.optInt("couponType"));
		}
		
		if (json.has("userCardId")) {
			goodsInfo.setCardId(json.optString("userCardId"));
		}
		
		if (json.has("endTime")) {
			goodsInfo.setEndTime(json.optString("endTime"));
		}
		
		if (json.has("stockNum")) {
			goodsInfo.setStockNum(json.optInt("stockNum"));
		}
		
		if (json.has("saleNum")) {
			goodsInfo.setSaleNum(json.optInt("saleNum"));
		}
		
		if (json.has("storeId")) {
			goodsInfo.setStoreId(json.optString("storeId"));
		}
		return goodsInfo;
	}
	
	/**
	 * Follows the same pattern for userCoupon: present keys are copied, and activityId comes from
	 * the activity when absent. The couponCode value is stored through setRuleDesc.
	 */
	private CouponBaseInfo parseCouponInfo(JSONObject json, OneActivity activity){
		CouponBaseInfo couponBaseInfo = new CouponBaseInfo();
		if(json.has("activityId")){
			couponBaseInfo.setActivityId(json.optString("activityId"));
		}else{
			couponBaseInfo.setActivityId(activity.getActivityInfo().getActivityId());
		}
		if(json.has("orgId")){
			couponBaseInfo.setOrgId(json.optString("orgId"));
		}
		if(json.has("couponName")){
			couponBaseInfo.setCouponName(json.optString("couponName"));
		}
		if(json.has("nominalValue")){
			couponBaseInfo.setNominalValue(json.optString("nominalValue"));
		}
		if(json.has("couponId")){
			couponBaseInfo.setCouponId(json.optString("couponId"));
		}
		if(json.has("couponImg")){
			couponBaseInfo.setCouponImg(json.optString("couponImg"));
		}
		if(json.has("beginUseTime")){
			couponBaseInfo.setBeginUseTime(json.optString("beginUseTime"));
		}
		if(json.has("endUseTime")){
			couponBaseInfo.setEndUseTime(json.optString("endUseTime"));
		}
		if(json.has("dayBeginTime")){
			couponBaseInfo.setDayBeginTime(json.optString("dayBeginTime"));
		}
		if(json.has("dayEndTime")){
			couponBaseInfo.setDayEndTime(json.optString("dayEndTime"));
		}
		if(json.has("maxUseNum")){
			couponBaseInfo.setMaxUseNum(json.optInt("maxUseNum"));
		}
		if(json.has("usedArea")){
			couponBaseInfo.setUsedArea(json.optString("usedArea"));
		}
		if(json.has("couponDesc")){
			couponBaseInfo.setCouponDesc(json.optString("couponDesc"));
		}
		if(json.has("isGet")){
			couponBaseInfo.setIsGet(json.optInt("isGet"));
		}
		if(json.has("couponCode")){
			couponBaseInfo.setRuleDesc(json.optString("couponCode"));
		}
		if(json.has("memberCoupon")){
			couponBaseInfo.setMemberCoupon(json.optInt("memberCoupon"));
		}
		if(json.has("isUsed")){
			couponBaseInfo.setIsUsed(json.optInt("isUsed"));
		}
		if(json.has("unUsable")){
			couponBaseInfo.setUnUsable(json.optInt("unUsable"));
		}
		if (json.has("labelSale")) {
			couponBaseInfo.setLabelSale(json.optString("labelSale"));
		}
		if (json.has("labelSaleLvl")) {
			couponBaseInfo.setLabelSaleLvl(json.optInt("labelSaleLvl"));
		}
		if(json.has("distance")){
			couponBaseInfo.setDistance(json.optString("distance"));
		}
		if(json.has("couponType")){
			couponBaseInfo.setCouponType(json.optInt("couponType"));
		}
		if(json.has("useType")){
			couponBaseInfo.setUseType(json.optInt("useType"));
		}
		if(json.has("useableGoods")){
			couponBaseInfo.setUseableGoods(json.optString("useableGoods"));
		}
		if(json.has("couponMinImg")){
			couponBaseInfo.setCouponMinImg(json.optString("couponMinImg"));
		}
		if (json.has("userCardId")) {
			couponBaseInfo.setCardId(json.optString("userCardId"));
		}
		
		if(json.has("isGetNum")){
			couponBaseInfo.setIsGetNum(json.optInt("isGetNum"));
		}
		return couponBaseInfo;
	}
}
