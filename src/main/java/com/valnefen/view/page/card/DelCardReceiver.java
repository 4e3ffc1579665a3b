/*
 * Finishes the card and coupon screen when a broadcast with the delete-card action arrives, and
 * ignores broadcasts with any other action.
 */
package com.valnefen.view.page.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 会员卡被删除后关闭刷卡刷券页面
 */
class DelCardReceiver extends BroadcastReceiver {
	final CardAndCouponActivity activity;

	DelCardReceiver(CardAndCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the literal makes an intent with a null action fail the check instead
		// of throwing.
		if ("com.valnefen.delcard".equals(intent.getAction())) {
			activity.finish();
		}
	}

}
