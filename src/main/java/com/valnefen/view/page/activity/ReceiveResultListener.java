/*
 * Handles the outcome of a coupon receive request on the goods detail screen. On failure it shows
 * the failure tip for the error code. On success it closes the loading dialog, picks a toast by
 * coupon level, marks currBean as received with the new coupon code, and redraws the tapped label
 * row. Both paths end by clearing currHolder.
 */
package com.valnefen.view.page.activity;

import com.valnefen.R;
import com.valnefen.model.CouponInfo;
import com.valnefen.view.util.RecCouponUtil;

class ReceiveResultListener implements RecCouponUtil.IReceiveListener {

    final GoodsDetailActivity activity;

    ReceiveResultListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveFailed(String errorCode, boolean isDirect) {
        activity.showReceiveFailedTip(errorCode);
        activity.currHolder = null;
    }

    @Override
    public void onReceiveSucess(CouponInfo couponInfo, boolean isDirect) {
        activity.closeLoadDialog();
        if (couponInfo.getLevel() == 2) {
            activity.showToast(R.string.online_user_tip, 0);
        } else {
            activity.showToast(activity.getString(R.string.use_coupon), 0);
        }
        activity.currBean.setReceiveStatus(1);
        if (couponInfo != null) {
            activity.currBean.setCouponCode(couponInfo.getCouponCode());
        }
        // With a known holder, only that row changes: level 2 shows the online-user text on the
        // blue scan background, and other levels show the received text. Without a holder, the
        // whole label adapter is refreshed.
        if (activity.currHolder != null) {
            if (couponInfo.getLevel() == 2) {
                activity.labelAdapter.setView(activity.currHolder, R.string.online_user, "#ffffff", R.drawable.received_scan_blue_bg, true);
            } else {
                activity.labelAdapter.setView(activity.currHolder, R.string.received, "#ffffff", R.drawable.receive_btn_detail, true);
            }
        } else {
            activity.labelAdapter.notifyDataSetChanged();
        }
        activity.currHolder = null;
    }
}
