/*
 * Builds a POST request for a page of limited-time sale goods and turns the reply into a list of
 * GoodsInfo for the caller's Handler. The instance serves as its own task factory, header
 * injector, task settings and byte callback. createHttpTask fills the inherited requestBody and
 * passes itself to the task, and the network layer later calls back onReceiveData, onError,
 * onConnError or onTimeOut. Every outcome reaches the caller only as a Handler message: 256
 * carries the goods list, 257 covers an empty, malformed or non-0000 reply, and 102 and 103 come
 * from the connection-error and timeout callbacks.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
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

/**
 * 
       * 查询限时特卖商品列表
 *
 */
public class QueryFeaturedProRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector{

	private static final String TAG = "QueryFeaturedProRequest";
	private Context context = null;
	/**
	 * Every result and failure is posted through this Handler, so delivery happens on the
	 * Handler's own thread. No path checks it for null.
	 */
	private Handler handler = null;		//handle接收回调消息
	private String orgId = null;
	private String storeId = null;
	/**
	 * Sent unchanged under the key offset, with no range check here.
	 */
	private int offset = 0;
	/**
	 * Optional filter. When StringUtils.isEmpty reports it empty, the categoryId key is left out
	 * of the request, while categoryLevel is still sent.
	 */
	private String categoryId= null;
	private int categoryLevel = 0;
	
	public QueryFeaturedProRequest(Context context, Handler handler,String orgId,String storeId,int offset,String categoryId,int categoryLevel) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.orgId = orgId;
		this.storeId = storeId;
		this.offset = offset;
		this.categoryId = categoryId;
		this.categoryLevel = categoryLevel;
	}
	
	 @Override
	public HttpTaskInterface createHttpTask() {
		 
		 	// Fills requestBody before the task is built, so createRequestBody serializes the
		 	// finished fields. A JSONException here posts 257, but the task is still created and
		 	// returned.
		 	try
	        {
	        	requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
	        	requestBody.put("orgId", orgId);
	        	requestBody.put("storeId", storeId);
				requestBody.put("offset", offset);
				// The if covers only the next put. categoryLevel below is always added.
				if(!StringUtils.isEmpty(categoryId))
	        	requestBody.put("categoryId", categoryId);
				requestBody.put("categoryLevel", categoryLevel);
	        } 
	        catch(JSONException e)
	        {
	            LogUtil.error(TAG, "createHttpTask is JSONException" + e.toString());
	            handler.sendEmptyMessage(257);
	        }
	        
	        // 初始化一个连接任务
	        HttpTaskInterface task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
	        task.setUrl("http://bss.retailapp.example/BSS/onlineProduct/queryProducts.do");
	        // The task calls back into this object for headers and settings, just as it calls back
	        // for data through the callback passed to createTask.
	        task.setHeaderInjector((HeaderInjector) this);
	        task.setRequestBody(createRequestBody(requestBody));
	        // timer and timeout are inherited fields, passed through unchanged.
	        task.setTimer(timer);
	        task.setTimeout(timeout);
	        task.setTaskSettings((TaskSettings) this);
	        return task;
	}

	@Override
	public void setTaskHandle(Task task) {

		
	}

	@Override
	public void onConnError(int state, String errorInfo) {

		handler.sendEmptyMessage(102);
	}


	@Override
	public void onError(int state, String errorInfo) {

		handler.sendEmptyMessage(257);
	}


	@Override
	public void onReceiveData(byte[] arg0) {

		 	// A null or zero-length body is handled like an unparseable one: it posts 257 without
		 	// reaching the parser.
		 	if(arg0 != null && arg0.length > 0){
		 		
		 		String responseStr = convertStreamToString(new ByteArrayInputStream(arg0));
		 		
		 		try
		        {
		 			// Only errors in parsing the top-level text land in the catch below.
		 			// parseFeaturedProResponse catches its own JSONException and posts from there.
		 			JSONObject resultJsonObject = new JSONObject(responseStr);
		 			parseFeaturedProResponse(resultJsonObject);
		        }
		        catch(JSONException e)
		        {
		            LogUtil.error(TAG, "onReceiveData is JSONException" + e.toString());
		            handler.sendEmptyMessage(257);
		        }
		 	}else{
		 		handler.sendEmptyMessage(257);
		 	}
	
	}
	
	
	@Override
	public void onTimeOut(int arg0, String arg1) {

		handler.sendEmptyMessage(103);
	}
	
	
	/**
	 * 解析限时特卖数据
	 */
	private void parseFeaturedProResponse(JSONObject jsonObject){
		// Reads message.resultCode, and only when it equals 0000 walks responseBody into GoodsInfo
		// objects. Any other code is posted as 257 with the code string in msg.obj. That includes
		// a missing message or resultCode, which leaves errorCode empty. On success, a missing
		// responseBody still posts 256 with an empty list.
		LogUtil.debug(TAG,"jsonObject = " +jsonObject.toString());
		String errorCode = "";
		List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();
		
		try {
			if (jsonObject.has("message")){
				JSONObject messageJsonObject = jsonObject.getJSONObject("message");
				if (messageJsonObject.has("resultCode")){
					errorCode = messageJsonObject.optString("resultCode");
				
				}
			}
			LogUtil.debug(TAG, " = " + errorCode);
			
			if (errorCode.equals("0000")){
				if (jsonObject.has("responseBody")){
					JSONArray jsonArray = jsonObject.getJSONArray("responseBody");
					// Each array element must be an object. Otherwise getJSONObject throws, the
					// whole reply becomes a 257, and no goods are delivered.
					for (int i = 0; i < jsonArray.length(); i++){
						GoodsInfo goodsInfo = new GoodsInfo();
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						// Each field is copied only when its key is present, so absent keys leave
						// GoodsInfo's own values. optInt returns 0 for a value it cannot read as a
						// number, so an isFavor of "yes" is stored as 0.
						if (jsonObj.has("activityId")){
							goodsInfo.setActivityId(jsonObj.optString("activityId"));//id
						}
						if (jsonObj.has("goodsId")){
							goodsInfo.setGoodsId(jsonObj.optString("goodsId"));// 商品Id
						}
						if (jsonObj.has("productName")){
							goodsInfo.setProductName(jsonObj.optString("productName"));//名称
						}
						if (jsonObj.has("brand")){
							goodsInfo.setBrand(jsonObj.optString("brand"));//品牌
						}
						if (jsonObj.has("sku")){
							goodsInfo.setSku(jsonObj.optString("sku"));
						}
						if (jsonObj.has("productCategoryId")){
							goodsInfo.setProductCategoryId(jsonObj.optString("productCategoryId"));//商品种类
						}
						if (jsonObj.has("retailPrice")){
							goodsInfo.setRetailPrice(jsonObj.optString("retailPrice"));//无折扣时零售价
						}
						if (jsonObj.has("salePrice")){
							goodsInfo.setSalePrice(jsonObj.optString("salePrice"));//有折扣时零售价
						}
						if (jsonObj.has("briefDesc")){
							goodsInfo.setBriefDesc(jsonObj.optString("briefDesc"));//描述
						}
						if (jsonObj.has("productImg")){
							goodsInfo.setProductImg(jsonObj.optString("productImg"));//商品图片
						}
						if (jsonObj.has("isFavor")){
							goodsInfo.setIsFavor(jsonObj.optInt("isFavor"));	//是否收藏
						}
						if (jsonObj.has("orgId")){
							goodsInfo.setOrgId(jsonObj.optString("orgId"));	//品牌id
						}
						if (jsonObj.has("marketPrice")){
							goodsInfo.setMarketPrice(jsonObj.optString("marketPrice"));	//营销价格
						}
						if (jsonObj.has("discountAmount")){
							goodsInfo.setDiscountAmount(jsonObj.optString("discountAmount"));	//优惠 总金额
						}
						if (jsonObj.has("distance")){
							goodsInfo.setDistance(jsonObj.optString("distance"));	//距离
						}
						if (jsonObj.has("labelSale")){    //标签名称
							goodsInfo.setLabelSale(jsonObj.optString("labelSale"));
						}
						if (jsonObj.has("labelSaleLvl")){   //标签等级
							goodsInfo.setLabelSaleLvl(jsonObj.optInt("labelSaleLvl"));
						}
						if (jsonObj.has("couponId")){
							goodsInfo.setCouponId(jsonObj.optString("couponId"));
						}
						if (jsonObj.has("memberCoupon")){
							goodsInfo.setMemberCoupon(jsonObj.optInt("memberCoupon"));
						}
						if (jsonObj.has("couponType")){
							goodsInfo.setCouponType(jsonObj.optInt("couponType"));
						}
						if (jsonObj.has("userCardId")){
							// The reply's userCardId key is stored through setCardId.
							goodsInfo.setCardId(jsonObj.optString("userCardId"));
						}
						if (jsonObj.has("endTime")){
							goodsInfo.setEndTime(jsonObj.optString("endTime"));	//限时特卖结束时间
						}
						if (jsonObj.has("stockNum")){
							goodsInfo.setStockNum(jsonObj.optInt("stockNum"));	//库存数量
						}
						if (jsonObj.has("saleNum")){
							goodsInfo.setSaleNum(jsonObj.optInt("saleNum"));	//抢购数量
						}
						if (jsonObj.has("storeId")){
							goodsInfo.setStoreId(jsonObj.optString("storeId"));	//店铺id
						}
						
						// Built after the fields above, so it takes the label name and level just
						// parsed. Items without labelSale or labelSaleLvl pass on whatever
						// GoodsInfo holds for them.
						LabelInfo labelInfo = new LabelInfo();
						labelInfo.setLevel(goodsInfo.getLabelSaleLvl());
						labelInfo.setName(goodsInfo.getLabelSale());
						goodsInfo.setLabelInfo(labelInfo);
						
						// Stamped per item at parse time, so items from one reply can carry
						// slightly different times.
						goodsInfo.setUpdateTime(System.currentTimeMillis());
						
						goodsInfoList.add(goodsInfo);
					}
				}
			} else {
				// obtainMessage binds the message to this handler. This failure message carries
				// the raw result code as a String, unlike the empty 257 messages sent from the
				// other paths.
				Message msg = handler.obtainMessage();
		        msg.obj = errorCode;
		        msg.what = 257;
		        handler.sendMessage(msg);
				return;
			}
			
		} catch (JSONException e) {
			 LogUtil.error(TAG, "parseResultJsonObject JSONException: " + e.toString());
	            handler.sendEmptyMessage(257);
	            return;
		}
		
		// Reached only when the result code was 0000 and nothing in the parse threw.
		Message msg = handler.obtainMessage();
        msg.obj = goodsInfoList;
        msg.what = 256;
        handler.sendMessage(msg);
	}

}
