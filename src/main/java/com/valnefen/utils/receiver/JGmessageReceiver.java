/*
 * Handles JPush broadcasts. The extras of every intent are logged through bundleToString, and only
 * custom messages that arrive while AuthService.restoreAccountUuid returns true are acted on.
 * processCustomMessage copies the message text and the JSON extra fields into an OrderItem, saves
 * it in the consume table through DaoManager2, and then sends a com.valnefen.showMsg broadcast.
 * The other JPush actions are only logged.
 */
package com.valnefen.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.valnefen.PassCardApplication;
import com.valnefen.auth.service.AuthService;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.OrderItem;

import org.json.JSONException;
import org.json.JSONObject;

public class JGmessageReceiver extends BroadcastReceiver {
	/**
	 * The notification id is read as an int and the connection-change flag as a boolean. Every
	 * other key goes through getString, which yields null for values that are not strings.
	 */
	private static String bundleToString(Bundle bundle)
	{
	    StringBuilder sb = new StringBuilder();  
	    for (String key : bundle.keySet())
	    {  
	    	if(key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)){
	    		sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
	    	}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
	    		sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
	    	}else{
	    		sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
	    	}
	    }  
	    return sb.toString();  
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		String msgContent = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String jsonExtra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		
		OrderItem item = new OrderItem();
		item.setItemCode(msgContent);
		try{
			// A missing extra becomes an empty object, so only the item code gets set. The has/opt
			// reads below do not throw, so a JSONException can only come from this constructor; in
			// that case the item is still saved with just its code.
			JSONObject extraJson = new JSONObject(jsonExtra != null ? jsonExtra : "{}");
			if(extraJson.has("type")){
				item.setQuantity(extraJson.optInt("type"));
	    	}
	    	if(extraJson.has("orgId")){
	    		 item.setImageUrl(extraJson.optString("orgId")); 
	    	}
	    	if(extraJson.has("orderId")){
	    		item.setSpecification(extraJson.optString("orderId"));
	    	}
	    	if(extraJson.has("activityId")){
	    		item.setUnit(extraJson.optString("activityId"));
	    	}
	    	if(extraJson.has("couponId")){
	    		item.setBarcode(extraJson.optString("couponId"));
	    	}
	    	if(extraJson.has("time")){
	    		item.setNote(extraJson.optString("time"));
	    	}
		}catch (JSONException e){ 
			Log.w("JGmessageReceiver", "processCustomMessage e=" + e.toString()); 
		}
		
		// For type 204, the rows stored under that type are deleted through deleteByType before
		// the new item is saved.
		if(item != null && item.getQuantity() == 204){
			DaoManager2.getInstance(PassCardApplication.getInstance()).getConsumeTable().deleteByType(204);
		}
		
		DaoManager2.getInstance(PassCardApplication.getInstance()).getConsumeTable().save(item);
		
		// The broadcast is sent with no extras, so receivers learn only that an item was stored
		// and must read the table themselves.
		Intent msgIntent = new Intent("com.valnefen.showMsg");
		context.sendBroadcast(msgIntent);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    Bundle bundle = intent.getExtras();
	    Log.d("JGmessageReceiver", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle)); 
		  
	    if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {  
	        Log.d("JGmessageReceiver", "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));  
	    } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {  
	    	Log.d("JGmessageReceiver", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
	    	// The message is processed only when restoreAccountUuid reports true; otherwise it is
	    	// logged and dropped.
	    	if (AuthService.restoreAccountUuid(context)) {
				processCustomMessage(context, bundle);
	    	} else {
	    		Log.d("JGmessageReceiver", "[MyReceiver] 匿名用户不处理消息通知");
	    	}
	    } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {  
	    	Log.d("JGmessageReceiver", "[MyReceiver] 接收到推送下来的通知");  
	    	int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);  
	        Log.d("JGmessageReceiver", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);  
	    } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {  
	    	Log.d("JGmessageReceiver", "[MyReceiver] 用户点击打开了通知"); 
	    } else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {  
	        Log.d("JGmessageReceiver", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));    
	    } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
	    	// The flag is read from the intent itself and defaults to false when the extra is
	    	// absent.
	    	boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
	    	Log.w("JGmessageReceiver", "[MyReceiver]" + intent.getAction() +" connected state change to " + connected);
	    } else {  
	    	Log.d("JGmessageReceiver", "[MyReceiver] Unhandled intent - " + intent.getAction());  
	    }  
	}

}
