/*
 * Applies avatar upload results to MyUserInfoActivity. What 0 shows a failure toast. What 1
 * carries the new avatar URL as a String in obj. Other codes are ignored.
 */
package com.valnefen.view.page.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valnefen.utils.LogUtil;

class MyUserInfoMessageHandler extends Handler {
	final MyUserInfoActivity activity;
	
	MyUserInfoMessageHandler(MyUserInfoActivity activity) {
		this.activity=activity;
	}
	
	//上传头像
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.showToast("上传头像失败", Toast.LENGTH_SHORT);
			break;
		case 1:
			// The URL is stored on userinfo before the view is updated, so userinfo must be
			// non-null when code 1 arrives.
			activity.userinfo.setFaceUrl((String) msg.obj);
			activity.updateFaceUrl((String) msg.obj);
			LogUtil.debug("MyUserInfoActivity",(String) msg.obj);
			break;
		default:
			break;
		}
	};
}
