/*
 * Routes replies to the message list activity. A what of 1100 hands obj as a raw List with arg1 to
 * onRequestSucess, and 1102 hands obj as a String to onRequestFailed. Other codes are ignored.
 */
package com.valnefen.view.page.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class MessageListHandler extends Handler {
	final MessageListActivity activity;
	
	MessageListHandler(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1100:// 请求成功
			activity.onRequestSucess((List) msg.obj, msg.arg1);
			break;
		case 1102:// 请求失败
			activity.onRequestFailed((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
