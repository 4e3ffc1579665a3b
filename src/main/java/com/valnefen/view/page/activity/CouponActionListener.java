/*
 * Callback run after a card audit loads, which opens or uses the activity's current coupon
 * depending on the menu item it was built with. Only the SACNCOUPON item acts. For a type 2 coupon
 * it checks the start time before opening the coupon detail screen; any other case hands the
 * record to the activity's userCoupon. Failures are ignored.
 */
package com.valnefen.view.page.activity;

import android.content.Intent;

import com.valnefen.card.service.callback.CardAuditCallback;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;

class CouponActionListener implements CardAuditCallback {

    final GoodsDetailActivity activity;
    /**
     * Menu item fixed at construction; it selects the branch taken in onAuditLoaded.
     */
    private final MainMenuItem type;

    CouponActionListener(GoodsDetailActivity activity, MainMenuItem type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onAuditLoaded(CardResult result) {
        Intent intent;
        switch (type) {
            case SACNCOUPON:
                if (activity.currBean != null && activity.currBean.getCouponType() == 2) {
                    String activeStartTime = activity.currBean.getStartTime();
                    // the coupon can only be opened once its start time has been reached
                    int date = DateUtils.compareTime(DateUtils.currentDateTime(), activeStartTime);
                    if (date >= 0) {
                        activity.showToast("本券仅供百通卡包内下单购物使用", 0);
                        intent = new Intent(activity, CouponDetailActivity.class);
                        // The record is converted into the bean the detail screen reads from the
                        // "baseInfo" extra, and type 1 is sent with it.
                        intent.putExtra("baseInfo", activity.operation.toCouponBean(activity.currBean));
                        intent.putExtra("type", 1);
                        activity.startActivityForResult(intent, 20);
                    } else {
                        activity.showToast("该券还未开始，暂时不能使用", 0);
                    }
                } else {
                    // A coupon that is not type 2, or a null currBean, goes straight here with the
                    // record converted to an entity.
                    activity.userCoupon(activity.operation.toEntityFromRecord(activity.currBean));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String errorMessage) {
    }
}
