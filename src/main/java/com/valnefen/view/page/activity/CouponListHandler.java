/*
 * Routes replies to the coupon list activity. A what of 1104 passes obj as an error string to
 * onRequestFailed, and 1123 passes obj and arg1 to onRequestSucess; other codes are dropped.
 */
package com.valnefen.view.page.activity;

import android.os.Handler;
import android.os.Message;

class CouponListHandler extends Handler {
	
	final CouponListActivity activity;
	
	CouponListHandler(CouponListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1104:
			activity.onRequestFailed((String) msg.obj);
			break;
		case 1123:
			activity.onRequestSucess(msg.obj, msg.arg1);
			break;
		default:
			break;
		}
	}

}
