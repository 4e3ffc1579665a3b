/*
 * Reacts to a loaded card audit for one coupon row on the list screen, and only the SACNCOUPON
 * action does anything. A level-2 coupon that has started shows a toast and opens
 * MyCouponDetailActivity for a result, passing the coupon as baseInfo and type 1. One that has not
 * started only shows a toast, and other levels go to userCoupon.
 */
package com.valnefen.view.page.mycoupon;

import android.content.Intent;

import com.valnefen.card.service.callback.CardAuditCallback;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.model.CouponInfo;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;

/**
 * Handles the result of a card action on the coupon list screen.
 */
class ListActionCallback implements CardAuditCallback {

    final MyCouponListActivity activity;
    private final AppUrlConfig.MainMenuItem action;
    private final CouponInfo coupon;

    ListActionCallback(MyCouponListActivity a, AppUrlConfig.MainMenuItem action, CouponInfo coupon) {
        this.activity = a;
        this.action = action;
        this.coupon = coupon;
    }

    @Override
    public void onAuditLoaded(CardResult result) {
        switch (action) {
        case SACNCOUPON:
            if (coupon.getLevel() == 2) {
                String beginUseTime = coupon.getBeginUseTime();
                // A compareTime result of zero or more means the current time is at or past
                // beginUseTime.
                if (DateUtils.compareTime(DateUtils.currentDateTime(), beginUseTime) >= 0) {
                    activity.showToast("本券仅供星河钱包内下单购物使用", 0);
                    Intent intent = new Intent(activity, MyCouponDetailActivity.class);
                    intent.putExtra("baseInfo", coupon);
                    intent.putExtra("type", 1);
                    // Request code 20 lets the list activity recognise the result when the detail
                    // screen returns.
                    activity.startActivityForResult(intent, 20);
                } else {
                    activity.showToast("该券还未开始，暂时不能使用", 0);
                }
            } else {
                activity.userCoupon(coupon);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onFailure(String errorMsg) {

    }
}
