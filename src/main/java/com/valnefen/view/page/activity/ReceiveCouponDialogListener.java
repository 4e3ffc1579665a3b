/*
 * Dialog button listener on the goods detail screen that ignores which button was pressed. It asks
 * the shared RecCouponUtil to receive the coupon for the goods item it was built with, passing the
 * item's tag line, activity id, share text and weight, with the activity as the last argument.
 */
package com.valnefen.view.page.activity;

import android.content.DialogInterface;

import com.valnefen.model.GoodsInfo;
import com.valnefen.view.util.RecCouponUtil;

class ReceiveCouponDialogListener implements DialogInterface.OnClickListener {

    final GoodsDetailActivity activity;

    ReceiveCouponDialogListener(GoodsDetailActivity activity, GoodsInfo goodsInfo) {
        this.activity = activity;
        this.info = goodsInfo;
    }

    private final GoodsInfo info;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RecCouponUtil.getInstance(activity).receive(info.getTagLine(),
                info.getActivityId(), info.getShareText(), info.getWeight(),
                activity);
    }
}
