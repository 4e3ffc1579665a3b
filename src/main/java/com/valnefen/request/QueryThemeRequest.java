/*
 * Posts uuid, orgId and storeId to the theme endpoint and splits the reply into up to three lists
 * of MemberProfile, keyed firstArea, secondArea and thirdArea. The object is its own task factory,
 * header injector, settings and callback: createHttpTask builds the request, and the network layer
 * later calls onReceiveData or one of the error callbacks. parseThemeResponse handles each area
 * array the same way and hands each element to parseThemeArea. parseThemeArea falls back to this
 * request's orgId and storeId for items that omit them. Results reach the caller as Handler
 * messages: 252 with the map, 253 on a failed reply, and 102 or 103 for connection errors and
 * timeouts.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.MemberProfile;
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
 * 查询各区域的主题数据
 *
 */
public class QueryThemeRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector{

	private static final String TAG = "QueryThemeRequest";
	private Context context = null;
	private Handler handler = null;		//handle接收回调消息
	/**
	 * Sent with the request and also used as the orgId for theme items that lack one.
	 */
	private String orgId = null;
	/**
	 * Sent with the request and copied into any theme item that has no storeId of its own.
	 */
	private String storeId = null;
	
	public QueryThemeRequest(Context context, Handler handler,String orgId,String storeId) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.orgId = orgId;
		this.storeId = storeId;
	}
	
	 @Override
	public HttpTaskInterface createHttpTask() {
		 
		 // A JSONException here posts 253, yet the task is still built and returned.
		 try
	        {
	        	requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
	        	requestBody.put("orgId", orgId);
	        	requestBody.put("storeId", storeId);
	        
	        } 
	        catch(JSONException e)
	        {
	            LogUtil.error(TAG, "createHttpTask is JSONException" + e.toString());
	            handler.sendEmptyMessage(253);
	        }
	        
	        // 初始化一个连接任务
	        HttpTaskInterface task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
	        task.setUrl("http://bss.retailapp.example/BSS/onlineProduct/queryTheme.do");
	        task.setHeaderInjector((HeaderInjector) this);
	        task.setRequestBody(createRequestBody(requestBody));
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

		handler.sendEmptyMessage(253);
	}


	@Override
	public void onReceiveData(byte[] arg0) {
		 	// A null or zero-length body posts 253 without parsing.
		 	if(arg0 != null && arg0.length > 0){
		 		
		 		String responseStr = convertStreamToString(new ByteArrayInputStream(arg0));
		 		
		 		try
		        {
		 			JSONObject resultJsonObject = new JSONObject(responseStr);
		 			parseThemeResponse(resultJsonObject);
		        }
		        catch(JSONException e)
		        {
		            LogUtil.error(TAG, "onReceiveData is JSONException" + e.toString());
		            handler.sendEmptyMessage(253);
		        }
		 	}else{
		 		handler.sendEmptyMessage(253);
		 	}
	
	}
	
	
	@Override
	public void onTimeOut(int arg0, String arg1) {

		handler.sendEmptyMessage(103);
	}
	
	
	/**
	 * 分别解析不同位置的主题数据	
	 */
	private void parseThemeResponse(JSONObject jsonObject){
		// Only result code 0000 proceeds. Any other code, or none, posts 253 with the code as
		// msg.obj. Here responseBody must be a JSON object holding the area arrays. If it is an
		// array, getJSONObject throws and the reply becomes a 253.
		LogUtil.debug(TAG,"jsonObject = " +jsonObject.toString());
		String errorCode = "";
		Map<String, List<MemberProfile>> resultDataMap = new HashMap<String, List<MemberProfile>>();
		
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
					// Rebinds the parameter to the inner body, so the area lookups below read
					// responseBody rather than the outer reply.
					jsonObject = jsonObject.getJSONObject("responseBody");	//解析responseBody
					
					// An area key that is present always gets a map entry, even with an empty
					// array. An absent key gets none, so the map can hold fewer than three keys.
					// For example, a body of {"firstArea":[]} yields a map with only firstArea,
					// mapped to an empty list.
					if(jsonObject.has("firstArea")){
						JSONArray jsonArray_fisrt = jsonObject.getJSONArray("firstArea");
						List<MemberProfile> firstList = new ArrayList<MemberProfile>();
						if(jsonArray_fisrt != null && jsonArray_fisrt.length()>0){
							for (int i = 0; i < jsonArray_fisrt.length(); i++){
								JSONObject jsonObj = jsonArray_fisrt.getJSONObject(i);
								MemberProfile memberProfile = parseThemeArea(jsonObj); //解析
								
								if (jsonObj.has("areaId")){
									memberProfile.setAreaId(jsonObj.optString("areaId"));
								}else{
								 memberProfile.setAreaId("firstArea");//区域id
								}
								firstList.add(memberProfile);
							}
						}
						resultDataMap.put("firstArea", firstList);
					}
					
					// Same steps as firstArea, with only the key and the areaId default changed.
					if(jsonObject.has("secondArea")){
						JSONArray jsonArray_second = jsonObject.getJSONArray("secondArea");
						List<MemberProfile> secondList = new ArrayList<MemberProfile>();
						if(jsonArray_second != null && jsonArray_second.length()>0){
							for (int i = 0; i < jsonArray_second.length(); i++){
								JSONObject jsonObj = jsonArray_second.getJSONObject(i);
								MemberProfile memberProfile = parseThemeArea(jsonObj); //解析
								
								if (jsonObj.has("areaId")){
									memberProfile.setAreaId(jsonObj.optString("areaId"));	//区域id
								}else{
									memberProfile.setAreaId("secondArea");
								}
								secondList.add(memberProfile);
							}
						}
						resultDataMap.put("secondArea", secondList);
					}
					
					if(jsonObject.has("thirdArea")){
						JSONArray jsonArray_third = jsonObject.getJSONArray("thirdArea");
						List<MemberProfile> thirdList = new ArrayList<MemberProfile>();
						if(jsonArray_third != null && jsonArray_third.length()>0){
							// A JSONException in any element of any area ends the whole parse and
							// posts 253, so no partial map is delivered.
							for (int i = 0; i < jsonArray_third.length(); i++){
								JSONObject jsonObj = jsonArray_third.getJSONObject(i);
								MemberProfile memberProfile = parseThemeArea(jsonObj); //解析
								
								if (jsonObj.has("areaId")){
									memberProfile.setAreaId(jsonObj.optString("areaId"));	//区域id
								}else{
									memberProfile.setAreaId("thirdArea");
								}
								thirdList.add(memberProfile);
							}
						}
						resultDataMap.put("thirdArea", thirdList);
					}
					
					
				}
			} else {
				Message msg = handler.obtainMessage();
		        msg.obj = errorCode;
		        msg.what = 253;
		        handler.sendMessage(msg);
				return;
			}
			
		} catch (JSONException e) {
			 LogUtil.error(TAG, "parseResultJsonObject JSONException: " + e.toString());
	            handler.sendEmptyMessage(253);
	            return;
		}
		
		// Reached only after a 0000 result with no parse error. A missing responseBody still sends
		// 252 with an empty map.
		Message msg = handler.obtainMessage();
        msg.obj = resultDataMap;
        msg.what = 252;
        handler.sendMessage(msg);
	}

	/**
	 * 解析单条主题的内容
	 */
	private MemberProfile parseThemeArea(JSONObject jsonObj){
		// Each field is set only when its key is present, except storeId and orgId, which fall
		// back to the values this request was built with. For example, an item {"mainTitle":"x"}
		// comes back with mainTitle "x" plus the request's storeId and orgId.
		MemberProfile memberProfile = new MemberProfile();
		
		
		if(jsonObj.has("storeId")){
			memberProfile.setStoreId(jsonObj.optString("storeId"));
		}else{
			memberProfile.setStoreId(storeId);//店铺id
		}
		if(jsonObj.has("orgId")){
			memberProfile.setOrgId(jsonObj.optString("orgId"));
		}else{
			memberProfile.setOrgId(orgId);//品牌id
		}
		
		if (jsonObj.has("positionCode")){
			memberProfile.setPositionCode(jsonObj.optString("positionCode"));	//位置
		}
		if (jsonObj.has("mainTitle")){
			memberProfile.setMainTitle(jsonObj.optString("mainTitle"));//主标题
		}
		if (jsonObj.has("mainTitleColor")){
			memberProfile.setMainTitleColor(jsonObj.optString("mainTitleColor"));//主标题颜色
		}
		if (jsonObj.has("subTitle")){
			memberProfile.setSubTitle(jsonObj.optString("subTitle"));//副标题
		}
		if (jsonObj.has("subTitleColor")){
			memberProfile.setSubTitleColor(jsonObj.optString("subTitleColor"));//副标题颜色
		}
		
		if (jsonObj.has("imgUrl")){
			memberProfile.setImgUrl(jsonObj.optString("imgUrl"));//图片地址
		}
		if (jsonObj.has("adTitle")){
			memberProfile.setAdTitle(jsonObj.optString("adTitle"));//广告标题
		}
		// optInt gives 0 for a value it cannot read as a number, so an adType of "banner" is
		// stored as 0.
		if (jsonObj.has("adType")){
			memberProfile.setAdType(jsonObj.optInt("adType"));//广告类型
		}
		
		if (jsonObj.has("beginTime")){
			memberProfile.setBeginTime(jsonObj.optString("beginTime"));//开始时间
		}
		if (jsonObj.has("endTime")){
			memberProfile.setEndTime(jsonObj.optString("endTime"));//结束时间
		}
		
		if (jsonObj.has("imgUrl")){
			memberProfile.setImgUrl(jsonObj.optString("imgUrl"));//图片地址
		}
		if (jsonObj.has("imgDesc")){
			memberProfile.setImgDesc(jsonObj.optString("imgDesc"));//图片简介
		}
		if (jsonObj.has("contentType")){
			memberProfile.setContentType(jsonObj.optInt("contentType"));//内容类型
		}
		
		if (jsonObj.has("activityId")){
			memberProfile.setActivityId(jsonObj.optString("activityId"));//活动id
		}
		if (jsonObj.has("goodsId")){
			memberProfile.setGoodsId(jsonObj.optString("goodsId"));// 商品id
		}
		if (jsonObj.has("couponId")){
			memberProfile.setCouponId(jsonObj.optString("couponId"));//卡券id
		}
		
		
		if (jsonObj.has("linkUrl")){
			memberProfile.setLinkUrl(jsonObj.optString("linkUrl"));	//链接url地址
		}
		
		if (jsonObj.has("adId")){
			memberProfile.setAdId(jsonObj.optString("adId"));	//广告id
		}
		
		if (jsonObj.has("weight")){
			memberProfile.setWeight(jsonObj.optInt("weight"));	//权重
		}
		
		// The reply's userCardId key is stored through setCardId.
		if (jsonObj.has("userCardId")){
			memberProfile.setCardId(jsonObj.optString("userCardId"));	//卡id
		}
		
		// Stored as an int through optInt, so a non-numeric value becomes 0.
		if (jsonObj.has("maxShowNum")){
			memberProfile.setMaxShowNum(jsonObj.optInt("maxShowNum"));	//最大显示次数
		}
		
		if (jsonObj.has("activityType")){
			memberProfile.setActivityType(jsonObj.optInt("activityType"));	//活动类型
		}
		
		return memberProfile;
	}
}
