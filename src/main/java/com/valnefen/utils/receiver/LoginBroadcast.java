/*
 * Turns app-internal broadcasts into messages on one static Handler. Login, network error, timeout
 * and no-network post empty messages. The kick-off, card-state and activity actions carry payloads
 * built by MessageReceiver, and the invalid-uuid message is posted after a delay. When no handler
 * has been set, each broadcast is ignored.
 */
package com.valnefen.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class LoginBroadcast  extends BroadcastReceiver {
	/**
	 * The handler is static, so the last setHandler call decides which handler receives every
	 * broadcast; passing null stops delivery.
	 */
	private static Handler handler;
	
	
	
	/**
	 * @param handler the handler to set
	 */
	public static void setHandler(Handler handler) {
		LoginBroadcast.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.valnefen.login")) {
			if(handler != null) {
				handler.sendEmptyMessage(127);
			}
		}else if(intent.getAction().equals("com.valnefen.netError")){
			if(handler != null) {
				handler.sendEmptyMessage(102);
			}
		}else if(intent.getAction().equals("com.valnefen.timeOut")){
			if(handler != null) {
				handler.sendEmptyMessage(103);
			}
		}else if(intent.getAction().equals("com.valnefen.noNetWork")){
			if(handler != null) {
				handler.sendEmptyMessage(128);
			}
		}else if(intent.getAction().equals("com.valnefen.kiffOff")){
			if(handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 30001;
				// The kick-off text put in by MessageReceiver.broadcastKickOff travels as the
				// message object, not as message data.
				msg.obj = intent.getStringExtra("msg");
				handler.sendMessage(msg);
			}
		}else if(intent.getAction().equals("com.valnefen.cardState")){
			if(handler != null) {
				Message msg = handler.obtainMessage();
				// The whole extras bundle (status, accountId, userCardId, msg) becomes the data of
				// message 30002.
				msg.setData(intent.getExtras());
				msg.what = 30002;
				handler.sendMessage(msg);
			}
		}else if(intent.getAction().equals("com.valnefen.activity")){
			if(handler != null) {
				Message msg = handler.obtainMessage();
				msg.setData(intent.getExtras());
				msg.what = 30003;
				handler.sendMessage(msg);
			}
		}else if(intent.getAction().equals("com.valnefen.uuidnovalid")){
			if(handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 145;
				handler.sendMessageDelayed(msg, 1500);
			}
		}else if(intent.getAction().equals("com.refersh.orglist")){
			if(handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 194;
				handler.sendMessage(msg);
			}
		}
	}

}
