/*
 * Handles a successful auth for a coupon request. It flags RecCouponUtil for a data refresh and
 * calls setRefKey. For RECOUPON it then either adds a card with the stored cardId, when the util's
 * memberCoupon is 1, or receives the coupon without a card result.
 */
package com.valnefen.view.util;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.AppUrlConfig.CardMenuItem;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;

class RecCouponCallback implements AuthCallback {
    final RecCouponUtil recCouponUtil;
    private final CardMenuItem requestType;
    private final String cardId;

    RecCouponCallback(RecCouponUtil recCouponUtil, CardMenuItem type, String cardId) {
        this.recCouponUtil = recCouponUtil;
        this.requestType = type;
        this.cardId = cardId;
    }

    /**
     * Nothing happens on failure: isRefreshData and the ref key stay untouched and no card or
     * coupon call follows.
     */
    @Override
    public void onError(int errorCode, String error) {

    }

    @Override
    public void onSuccess(AuthResult result) {

        this.recCouponUtil.isRefreshData = true;
        this.recCouponUtil.setRefKey();
        switch (requestType) {
            case RECOUPON:
                // 优惠券信息
                if (this.recCouponUtil.memberCoupon == 1) {
                    this.recCouponUtil.addCard(MainMenuItem.RECOUPON, cardId);
                }
                else {
                    // Passes null here, whereas RecCouponCardCallback passes the CardResult it
                    // loaded. receiveCoupon therefore sees both forms.
                    this.recCouponUtil.receiveCoupon(null);
                }

                break;
        }
    }
}
