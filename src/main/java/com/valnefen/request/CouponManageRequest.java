/*
 * Sends a coupon operation for the current user as a POST request, then parses the server's reply
 * into a CouponInfo and reports every outcome to the caller's Handler as a Message. The setters
 * fill fields that createHttpTask copies into requestBody. The task it builds calls back
 * onReceiveData, onError, onConnError or onTimeOut on this same object, because this object is
 * passed as the callback, header injector and task settings. onReceiveData turns the bytes into
 * JSON for parseResponse, which sends 20005 with the coupon on success and 20006 on failure.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.MemberCardInfo;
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

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券操作请求
 */
public class CouponManageRequest extends BaseRequest implements ByteCallback,
		TaskCreator, TaskSettings, HeaderInjector {
	private Context context;
	private Handler handler;
	private String url;
	/**
	 * Both setCouponKey and setCouponId write this field, so whichever of them is called last
	 * decides the couponId that is sent.
	 */
	private String couponId;

	public CouponManageRequest(Context context, Handler handler, String url) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.url = url;
	}

	/**
	 * Defaults to 0 until set. In the request body only the value 2 changes anything, by adding
	 * couponCode.
	 */
	private int operateType;
	private String couponCode;
	private String activityId;
	private String orgId;
	private String cardId;

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	/**
	 * 券id，作为 couponId 发送
	 */
	public void setCouponKey(String couponKey) {
		this.couponId = couponKey;
	}

	/**
	 * 操作类型，同 setOperateType
	 */
	public void setAction(int action) {
		setOperateType(action);
	}

	/**
	 * 会员卡id，本地无该商户的卡时作为 userCardId 发送
	 */
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			// The setters must run before this method, because it reads the fields once. In
			// org.json, putting a null value removes the key, so fields that were never set are
			// left out of the body.
			requestBody.put("uuid",
					AuthConfig.getCurrentUuid(context));
			requestBody.put("activityId", activityId);
			requestBody.put("operateType", operateType);
			requestBody.put("orgId", orgId);
			 DaoManager2 daoManager=
			 DaoManager2.getInstance(context);
			 // A local card wins. If the DAO finds a card for this account and orgId, its
			 // cardInfoId is sent even when setCardId was called. cardId is used only when no card
			 // matches and cardId is non-empty; otherwise no userCardId is sent.
			 MemberCardInfo userCard=
			 daoManager.getUserTable().queryByAccountAndOrg(AuthConfig.getAccountId(context),
			 orgId);
			 if (userCard != null) {
			 requestBody.put("userCardId",
			 userCard.getCardInfoId());
			 } else if (!StringUtils.isEmpty(cardId)) {
			 requestBody.put("userCardId", cardId);
			 }
			requestBody.put("couponId", couponId);
			if (operateType == 2) {
				requestBody.put("couponCode", couponCode);
			}
		} catch (JSONException ex) {
			LogUtil.error("ManageCouponRequest",
					"createHttpTask is JSONException" + ex.toString());
			// A failed put sends 20006, but the code below still builds and returns the task with
			// whatever keys were already put.
			handler.sendEmptyMessage(20006);
		}
		// timer and timeout are not declared in this class, so they come from BaseRequest. Passing
		// this as the callback routes the reply back into onReceiveData and the error methods
		// below.
		HttpTaskInterface httpTask = HttpTaskManager.getInstance()
				.createTask(RequestType.POST_REQUEST, context, this);
		httpTask.setUrl(url);
		httpTask.setHeaderInjector(this);
		httpTask.setRequestBody(createRequestBody(requestBody));
		httpTask.setTimer(timer);
		httpTask.setTimeout(timeout);
		httpTask.setTaskSettings(this);
		return httpTask;
	}

	@Override
	public void setTaskHandle(Task task) {

	}

	@Override
	public void onConnError(int taskID, String content) {
		// The three other result codes are 102 for a connection error, 103 for a timeout and 20006
		// for a general error. The other request classes in this package use 102 and 103 the same
		// way.
		handler.sendEmptyMessage(102);
	}

	@Override
	public void onError(int taskID, String content) {
		handler.sendEmptyMessage(20006);
	}

	@Override
	public void onTimeOut(int taskID, String content) {
		handler.sendEmptyMessage(103);
	}

	@Override
	public void onReceiveData(byte[] buff) {
		// A null or zero-length reply is reported as 20006 with no obj.
		if (buff != null && buff.length > 0) {
			InputStream in = new ByteArrayInputStream(buff);
			String ret = convertStreamToString(in);
			try {
				JSONObject jsonObject = new JSONObject(ret);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("ManageCouponRequest",
						"onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(20006);
			}
		} else {
			handler.sendEmptyMessage(20006);
		}

	}

	private void parseResponse(JSONObject jsonObject) {
		LogUtil.debug("ManageCouponRequest", "jsonObject = "
				+ jsonObject.toString());
		// resultCode starts empty, so a reply with no message object or no resultCode fails the
		// "0000" check. For example, {"responseBody":{}} leads to 20006 with obj "".
		String resultCode = "";
		CouponInfo coupon = null;

		try {
			if (jsonObject.has("message")) {
				JSONObject messageObj = jsonObject
						.getJSONObject("message");
				if (messageObj.has("resultCode")) {
					resultCode = messageObj
							.optString("resultCode");
				}
			}
			LogUtil.debug("ManageCouponRequest", "resultCode = " + resultCode);
			// This failure carries the server's resultCode in obj. The other 20006 paths send an
			// empty message, so the caller can tell them apart.
			if (!resultCode.equals("0000")) {
				Message msg = handler.obtainMessage();
				msg.obj = resultCode;
				msg.what = 20006;
				handler.sendMessage(msg);
				return;
			}
			// When responseBody is absent, coupon stays null and the 20005 success message is
			// still sent, with a null obj.
			if (jsonObject.has("responseBody")) {
				JSONObject couponObj = jsonObject
						.getJSONObject("responseBody");
				coupon = new CouponInfo();
				// When the reply has no activityId, the value sent with the request is used
				// instead.
				if (couponObj.has("activityId")) {
					coupon.setActivityId(couponObj.optString("activityId"));
				} else {
					coupon.setActivityId(activityId);
				}
				if (couponObj.has("orgId")) {
					coupon.setOrgId(couponObj.optString("orgId"));
				}
				if (couponObj.has("orgName")) {
					coupon.setOrgName(couponObj.optString("orgName"));
				}
				if (couponObj.has("couponId")) {
					coupon.setCouponId(couponObj.optString("couponId"));
				}
				if (couponObj.has("createTime")) {
					coupon.setCreateTime(couponObj.optString("createTime"));
				}
				if (couponObj.has("barUrl")) {
					coupon.setBarUrl(couponObj.optString("barUrl"));
				}
				if (couponObj.has("qrUrl")) {
					coupon.setQrUrl(couponObj.optString("qrUrl"));
				}
				if (couponObj.has("couponCode")) {
					coupon.setCouponCode(couponObj.optString("couponCode"));
				}
				// Each field is set only when its key is present, so absent keys keep whatever
				// CouponInfo holds by default. optInt gives 0 when the value is not a number.
				if (couponObj.has("couponSrc")) {
					coupon.setCouponSource(couponObj.optInt("couponSrc"));
				}
				if (couponObj.has("isUsed")) {
					coupon.setIsUsed(couponObj.optInt("isUsed"));
				}
				if (couponObj.has("useTime")) {
					coupon.setUseTime(couponObj.optString("useTime"));
				}
				if (couponObj.has("couponName")) {
					coupon.setCouponName(couponObj.optString("couponName"));
				}
				if (couponObj.has("couponImg")) {
					coupon.setCouponImg(couponObj.optString("couponImg"));
				}
				if (couponObj.has("beginUseTime")) {
					coupon.setBeginUseTime(couponObj.optString("beginUseTime"));
				}
				if (couponObj.has("endUseTime")) {
					coupon.setEndUseTime(couponObj.optString("endUseTime"));
				}
				if (couponObj.has("dayBeginTime")) {
					coupon.setDayBeginTime(couponObj.optString("dayBeginTime"));
				}
				if (couponObj.has("dayEndTime")) {
					coupon.setDayEndTime(couponObj.optString("dayEndTime"));
				}
				if (couponObj.has("maxUseNum")) {
					coupon.setMaxUseNum(couponObj.optInt("maxUseNum"));
				}
				if (couponObj.has("couponDesc")) {
					coupon.setCouponDesc(couponObj.optString("couponDesc"));
				}
				if (couponObj.has("usedArea")) {
					coupon.setUseArea(couponObj.optString("usedArea"));
				}
				// Several server keys go into setters with other names. nominalValue is read with
				// optDouble into setMoney, memberCoupon into setStatus, labelSale into setRemark,
				// labelSaleLvl into setLimitNum, and distance into setExtra.
				if (couponObj.has("nominalValue")) {
					coupon.setMoney(couponObj.optDouble("nominalValue"));
				}
				if (couponObj.has("memberCoupon")) {
					coupon.setStatus(couponObj.optInt("memberCoupon"));
				}
				if (couponObj.has("labelSale")) {
					coupon.setRemark(couponObj.optString("labelSale"));
				}
				if (couponObj.has("labelSaleLvl")) {
					coupon.setLimitNum(couponObj.optInt("labelSaleLvl"));
				}
				if (couponObj.has("distance")) {
					coupon.setExtra(couponObj.optString("distance"));
				}
				if (couponObj.has("useableGoods")) {
					coupon.setCouponTag(couponObj.optString("useableGoods"));
				}
				if(couponObj.has("couponMinImg")){
					coupon.setCouponIntro(couponObj.optString("couponMinImg"));
				}
				if (couponObj.has("userCardId")) {
					coupon.setCardId(couponObj.optString("userCardId"));
				}
				if (couponObj.has("isGetNum")) {
					coupon.setPerLimit(couponObj.optInt("isGetNum"));
				}
				if(couponObj.has("couponType")){
					coupon.setCount(couponObj.optInt("couponType"));
				}
				if (couponObj.has("useType")) {
					coupon.setLevel(couponObj.optInt("useType"));
				}
			}
		} catch (JSONException ex) {
			LogUtil.error("ManageCouponRequest",
					"parseResultJsonObject JSONException: " + ex.toString());
			// A JSONException here, for example when message or responseBody is not an object,
			// sends 20006 without obj. The return stops the success message below from also being
			// sent.
			handler.sendEmptyMessage(20006);
			return;
		}
		Message msg = handler.obtainMessage();
		msg.obj = coupon;
		msg.what = 20005;
		handler.sendMessage(msg);
	}

	/**
	 * Writes the same field as setCouponKey.
	 */
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
}
