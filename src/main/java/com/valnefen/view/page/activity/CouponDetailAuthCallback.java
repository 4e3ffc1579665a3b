/*
 * Handles a passed authentication on the coupon detail screen. For the RECOUPON kind it either
 * adds a card first or receives the coupon directly, depending on the shown coupon's memberCoupon
 * flag. Every other kind does nothing, and errors are ignored.
 */
package com.valnefen.view.page.activity;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.AppUrlConfig.CardMenuItem;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;
import com.valnefen.utils.LogUtil;

class CouponDetailAuthCallback implements AuthCallback {
	final CouponDetailActivity activity;
	private final CardMenuItem authType;
	private final String cardNo;
	
	CouponDetailAuthCallback(CouponDetailActivity activity, CardMenuItem authType, String cardNo) {
		this.activity = activity;
		this.authType = authType;
		this.cardNo = cardNo;
	}


	@Override
	public void onSuccess(AuthResult result) {
		LogUtil.debug("CouponDetailActivity", "onAuthPassed-------------------");
		switch (authType) {
			case RECOUPON:
				// A memberCoupon value of 1 goes through addCard with the card number kept from
				// construction. Any other value calls receiveCoupon with no card result.
				if (activity.baseInfo.getMemberCoupon() == 1) {
					activity.addCard(MainMenuItem.RECOUPON, cardNo);
				} else {
					activity.receiveCoupon(null);
				}
				break;
			default:
				break;
		}
	}


	@Override
	public void onError(int reqCode, String result) {
	}

}
