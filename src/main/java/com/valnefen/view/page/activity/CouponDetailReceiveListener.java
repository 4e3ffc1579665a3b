/*
 * Dialog button listener that starts receiving a coupon through the RecCouponUtil instance. It
 * passes the coupon's tag line, activity id, share text and weight, with the activity as the last
 * argument.
 */
package com.valnefen.view.page.activity;

import android.content.DialogInterface;

import com.valnefen.model.GoodsInfo;
import com.valnefen.view.util.RecCouponUtil;

class CouponDetailReceiveListener implements DialogInterface.OnClickListener {
	final CouponDetailActivity activity;
	private final GoodsInfo coupon;
	
	CouponDetailReceiveListener(CouponDetailActivity activity, GoodsInfo coupon) {
		this.activity = activity;
		this.coupon = coupon;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RecCouponUtil.getInstance(activity).receive(coupon.getTagLine(),
				coupon.getActivityId(), coupon.getShareText(),
				coupon.getWeight(), activity);
	}
}
