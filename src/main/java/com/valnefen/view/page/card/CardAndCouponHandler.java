/*
 * Routes messages to the card-and-coupon screen by message code: one code reports success with a
 * payload and a number, and another reports failure with a text.
 */
package com.valnefen.view.page.card;

import android.os.Handler;
import android.os.Message;

class CardAndCouponHandler extends Handler {
	final CardAndCouponActivity activity;

	CardAndCouponHandler(CardAndCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 20001:
			activity.onRequestSucess(msg.obj,msg.arg1);
			break;
		case 20002:
			// The failure payload must be a String, or the cast throws.
			activity.onRequestFailed((String)msg.obj);
			break;
		default:
			break;
		}
	}

}
