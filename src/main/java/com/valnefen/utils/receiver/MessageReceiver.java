/*
 * Receives Tencent XG push callbacks, and only shown notifications change app state. parseResult
 * reads their custom JSON content and, by its type, either sends a kick-off, card-state or
 * activity broadcast limited to this app's package (which LoginBroadcast handles) or updates an
 * org's notice count in the org table. Card-state and activity broadcasts go out only when the
 * payload's accountId equals the one held by AuthConfig. The register, tag, unregister, text and
 * click callbacks only log their results.
 */
package com.valnefen.utils.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valnefen.PassCardApplication;
import com.valnefen.auth.AuthConfig;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CardDetail;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver{

	/**
	 * Both broadcastCardState and broadcastActivity write this field, but only when the payload
	 * has an accountId key. It therefore keeps the value from the last message that had one, and
	 * that value is compared against the stored account id.
	 */
	private String accountId;

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String text) {
		if (context == null) {
			return;
		}
		String data = "";
		if (errorCode == 0) {
			data = "\"" + text + "\"删除成功";
		} else {
			data = "\"" + text + "\"删除失败,错误码：" + errorCode;
		}
		LogUtil.debug("MessageReceiver", data);
	}
	
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = null;
		// Action type 0 means the notification was opened and 2 means it was cleared. Any other
		// type leaves text null, and that null is what gets logged.
		if (message.getActionType() == 0) {
			// 通知在通知栏被点击啦。。。。。
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2) {
			// 通知被清除啦。。。。
			text = "通知被清除 :" + message;
		}
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Only the optional "key" field of the custom content is read, and only to log it;
		// malformed JSON is printed and ignored.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					LogUtil.debug("MessageReceiver", "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.debug("MessageReceiver", text);
		
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
		if (context == null || message == null) {
			return;
		}

		
		String customContent = message.getCustomContent();
		// Each shown notification is parsed, whatever its action type.
		parseResult(message,customContent);
	}
	
	private void parseResult(XGPushShowedResult message,String customContent){
		try {
			
			// The payload may wrap the real object as a JSON string under "message". For example,
			// {"message":"{\"type\":1,\"msg\":\"hi\"}"} is parsed twice and yields type 1 with msg
			// hi. Without "message", the top-level object is used.
			JSONObject json = new JSONObject(customContent);
			JSONObject jsonObj = json;
			
			if(json.has("message")){
				String msg = json.optString("message");
				jsonObj = new JSONObject(msg);
			}
			
			if(jsonObj!=null){
				// A missing type stays 0. Like any value other than 1, 2, 3 or 5, it matches no
				// case, so the notification has no effect.
				int type = 0;
				if(jsonObj.has("type")){
					type = jsonObj.optInt("type");
				}
				
				switch (type) {
				case 1:
					/**在别处登录了*/
					String kickMess = jsonObj.optString("msg");
					broadcastKickOff(kickMess);
					break;
				case 2:
					/**店员审核*/
					broadcastCardState(jsonObj);
					break;
				case 3:
					/**活动推荐*/
					broadcastActivity(jsonObj);
					break;
				case 5:
					/*店铺信息推送*/
					updateOrgNotice(jsonObj);
					break;
				}
			}

		} catch (JSONException e) {
			// A JSONException at either parse ends handling after this log.
			LogUtil.debug("MessageReceiver", "parseResultJsonObject JSONException"+e.toString());
		}
	}
	
	private void broadcastKickOff(String msg){
		Intent kickIntent = new Intent("com.valnefen.kiffOff");
		// setPackage limits delivery to this app, where LoginBroadcast turns the intent into
		// message 30001.
		kickIntent.setPackage(PassCardApplication.getInstance().getPackageName());
		kickIntent.putExtra("msg", msg);
		PassCardApplication.getInstance().sendBroadcast(kickIntent);
	}
	
	private void broadcastCardState(JSONObject jsonObj){
		// These defaults are used when a key is absent: status 0 and empty strings.
		int status=0;
		String msg = "";
		String userCardId="";
		
		if(jsonObj.has("accountId")){
			accountId = jsonObj.optString("accountId");
		}
		
		if(jsonObj.has("userCardId")){
			userCardId = jsonObj.optString("userCardId");
		}
		
		if(jsonObj.has("msg")){
			msg = jsonObj.optString("msg");
		}
		if(jsonObj.has("status")){
			status = jsonObj.optInt("status");
		}
		
		// The intent is sent only for the account id AuthConfig holds. For example, with stored id
		// A, a payload for account B is dropped.
		if(AuthConfig.getAccountId(PassCardApplication.getInstance()).equals(accountId)){
			Intent intent = new Intent("com.valnefen.cardState");
			intent.setPackage(PassCardApplication.getInstance().getPackageName());
			Bundle bundle = new Bundle();
			bundle.putInt("status", status);
			bundle.putString("accountId", accountId);
			bundle.putString("userCardId", userCardId);
			bundle.putString("msg", msg);
			intent.putExtras(bundle);
			PassCardApplication.getInstance().sendBroadcast(intent);
		}
	}
	
	private void broadcastActivity(JSONObject jsonObj){
		String orgId="";
		String activeId="";
		String newActive="";
		if(jsonObj.has("accountId")){
			accountId = jsonObj.optString("accountId");
		}
		
		if(jsonObj.has("orgId")){
			orgId = jsonObj.optString("orgId");
		}
		
		if(jsonObj.has("msg")){
			jsonObj.optString("msg");
		}
		if(jsonObj.has("activityId")){
			activeId = jsonObj.optString("activityId");
		}
		if(jsonObj.has("newActivity")){
			newActive = jsonObj.optString("newActivity");
		}
		
		// This is the same account check as in broadcastCardState; absent ids travel as empty
		// strings.
		if(AuthConfig.getAccountId(PassCardApplication.getInstance()).equals(accountId)){
			Intent intent = new Intent("com.valnefen.activity");
			intent.setPackage(PassCardApplication.getInstance().getPackageName());
			Bundle bundle = new Bundle();
			bundle.putString("accountId", accountId);
			bundle.putString("orgId", orgId);
			bundle.putString("newActivity", newActive);
			bundle.putString("activityId", activeId);
			intent.putExtras(bundle);
			PassCardApplication.getInstance().sendBroadcast(intent);
		}
	}
	
	/**
	 * 更新店铺推送信息
	 * @param jsonObj
	 */
	private void updateOrgNotice(JSONObject jsonObj){
		String orgId = "";
		String pushTime = "";
		// Without an orgId key, the lookup below runs with an empty id.
		if(jsonObj.has("orgId")) {
			orgId = jsonObj.optString("orgId");
		}
		if(jsonObj.has("pushTime")) {
			pushTime = jsonObj.optString("pushTime");
		}
		
		//判断有效时间点和 sales
		CardDetail item = DaoManager2.getInstance(PassCardApplication.getInstance()).getOrgTable().findByOrgId(orgId);
		// If no org row is found, nothing is updated. An empty stored code takes the increment
		// branch, and the new pushTime is written in both branches.
		if(item!=null){
			// The code holds the stored push time. When dateDiffDaysByDate(code, now) is 7 or more,
			// the count restarts at 1. Otherwise it goes up by one, e.g. sales 3 becomes 4.
			if(!StringUtils.isEmpty(item.getCode()) && DateUtils.dateDiffDaysByDate(item.getCode(), DateUtils.currentDateTime())>=7){
				DaoManager2.getInstance(PassCardApplication.getInstance()).getOrgTable().updateNotice(orgId, pushTime, 1);
			}else{
				DaoManager2.getInstance(PassCardApplication.getInstance()).getOrgTable().updateNotice(orgId,pushTime,item.getSales()+1);
			}
		}
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Error code 0 counts as success in this callback and in the other result callbacks.
		if (errorCode == 0) {
			text = message + "注册成功";		
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		LogUtil.debug("MessageReceiver", text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String text) {
		if (context == null) {
			return;
		}
		String data = "";
		if (errorCode == 0) {
			data = "\"" + text + "\"设置成功";
		} else {
			data = "\"" + text + "\"设置失败,错误码：" + errorCode;
		}
		LogUtil.debug("MessageReceiver", data);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// As with clicks, only the custom "key" value is logged.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					LogUtil.debug("MessageReceiver", "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.debug("MessageReceiver", text);
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		LogUtil.debug("MessageReceiver", text);
	}

}
