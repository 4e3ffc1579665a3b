/*
 * Takes the loaded card audit result and, only when the stored card type is RECOUPON, passes that
 * CardResult on to RecCouponUtil.receiveCoupon. Other types are ignored.
 */
package com.valnefen.view.util;

import com.valnefen.card.service.callback.CardAuditCallback;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;

class RecCouponCardCallback implements CardAuditCallback {
    final RecCouponUtil recCouponUtil;
    private final MainMenuItem cardType;

    RecCouponCardCallback(RecCouponUtil recCouponUtil, MainMenuItem cardType) {
        this.recCouponUtil = recCouponUtil;
        this.cardType = cardType;
    }

    @Override
    public void onAuditLoaded(CardResult result) {
        switch (cardType) {

            case RECOUPON:
                // 优惠券信息
                this.recCouponUtil.receiveCoupon(result);
                break;
        }
    }

    /**
     * Failures leave RecCouponUtil unchanged and do not call receiveCoupon.
     */
    @Override
    public void onFailure(String message) {

    }
}
