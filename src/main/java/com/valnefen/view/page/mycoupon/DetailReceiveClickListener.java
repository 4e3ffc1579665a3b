/*
 * On a dialog button click, asks the RecCouponUtil singleton to receive the stored coupon, passing
 * its tag line, activity id, share text and weight along with the detail activity.
 */
package com.valnefen.view.page.mycoupon;

import android.content.DialogInterface;

import com.valnefen.model.GoodsInfo;
import com.valnefen.view.util.RecCouponUtil;

/**
 *ReceiveClickListener
 */
class DetailReceiveClickListener implements DialogInterface.OnClickListener {

    final MyCouponDetailActivity activity;
    private final GoodsInfo coupon;

    DetailReceiveClickListener(MyCouponDetailActivity a, GoodsInfo coupon) {
        this.activity = a;
        this.coupon = coupon;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RecCouponUtil.getInstance(activity).receive(coupon.getTagLine(), coupon.getActivityId(), coupon.getShareText(), coupon.getWeight(), activity);
    }

}
