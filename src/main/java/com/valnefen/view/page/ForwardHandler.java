/*
 * Handles two request outcomes for ForwardActivity, closing the loading dialog first in both
 * cases. What 182 passes the response map to onRequestSucess. What 183 shows a failure toast and
 * closes the page.
 */
package com.valnefen.view.page;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Map;

class ForwardHandler extends Handler {
	final ForwardActivity activity;

	ForwardHandler(ForwardActivity activity) {
		this.activity = activity;
	}

	/**
	 * Because dispatchMessage itself is overridden, every message, including posted Runnables,
	 * lands here, and codes other than 182 and 183 are ignored.
	 */
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 182: {
			activity.closeLoadDialog();
			// msg.obj must be a Map<String, Object>; the generic cast is unchecked.
			activity.onRequestSucess((Map<String, Object>) msg.obj);
			break;
		}
		case 183: {
			activity.closeLoadDialog();
			activity.showToast("获取优惠券信息失败", Toast.LENGTH_SHORT);
			activity.closePage();
			break;
		}
		}
	}
}
