/*
 * Handles a click on a coupon dialog button by passing the chosen goods item's tag line, activity
 * id, share text and weight, together with the fragment, to RecCouponUtil.receive.
 */
package com.valnefen.view.page.hotsale;

import android.content.DialogInterface;

import com.valnefen.model.GoodsInfo;
import com.valnefen.view.util.RecCouponUtil;

class CouponReceiveClickListener implements DialogInterface.OnClickListener {
    final HotSaleListFragment fragment;
    private final GoodsInfo goodsInfo;

    CouponReceiveClickListener(HotSaleListFragment fragment, GoodsInfo goodsInfo) {
        this.fragment = fragment;
        this.goodsInfo = goodsInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and button index are ignored, so any button wired to this listener triggers
        // the receive call.
        RecCouponUtil.getInstance(this.fragment.getActivity()).receive(this.goodsInfo.getTagLine(), this.goodsInfo.getActivityId(), this.goodsInfo.getShareText(), this.goodsInfo.getWeight(), this.fragment);
    }
}
