/*
 * Routes request results back to OrgCouponListActivity by message code: 20001 passes msg.obj and
 * arg1 to onRequestSucess, and 20002 passes msg.obj as a String to onRequestFailed.
 */
package com.valnefen.view.page.org;

import android.os.Handler;
import android.os.Message;

class CouponListHandler extends Handler {
	final OrgCouponListActivity activity;
	
	CouponListHandler(OrgCouponListActivity outerContext) {
		this.activity = outerContext;
	}
	
	/**
	 * Overriding dispatchMessage skips Handler callbacks and handleMessage, so only the what code
	 * decides the action.
	 */
	@Override  
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 20001:
			activity.onRequestSucess(msg.obj, msg.arg1);
			break;
		case 20002:
			activity.onRequestFailed((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
