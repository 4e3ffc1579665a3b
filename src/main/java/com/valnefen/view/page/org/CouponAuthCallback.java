/*
 * Auth callback for a coupon action started from OrgCouponListActivity. On success it sets six
 * preference flags to true, then handles RECOUPON by either adding a card or retrying the coupon
 * receipt, depending on the current coupon. Errors are ignored.
 */
package com.valnefen.view.page.org;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.PrefsUtil;

class CouponAuthCallback implements AuthCallback {

	/**
	 * The coupon id is only used when RECOUPON goes down the addCard path.
	 */
	private final String couponId;
	private final AppUrlConfig.CardMenuItem actionType;
	final OrgCouponListActivity activity;

	CouponAuthCallback(OrgCouponListActivity outerContext, AppUrlConfig.CardMenuItem actionType, String couponId) {
		this.activity = outerContext;
		
		this.actionType = actionType;
		this.couponId = couponId;
	}
	
	@Override
	public void onError(int errorCode, String message) {

	}

	@Override
	public void onSuccess(AuthResult result) {
		// The flags are written before the switch, so they are set for every action type, not only
		// RECOUPON.
		PrefsUtil.getInstance(activity.getApplicationContext()).putBoolean("mermain", true);
		PrefsUtil.getInstance(activity.getApplicationContext()).putBoolean("saleList", true);
		PrefsUtil.getInstance(activity.getApplicationContext()).putBoolean("favList", true);
		PrefsUtil.getInstance(activity.getApplicationContext()).putBoolean("favgoodList", true);
		PrefsUtil.getInstance(activity.getApplicationContext()).putBoolean("myInfo", true);
		PrefsUtil.getInstance(activity.getApplicationContext()).putBoolean("shopcart", true);

		switch (actionType) {
		case RECOUPON:
			// A memberCoupon value of 1 routes to addCard with this coupon id. Any other value
			// marks the list for refresh and calls receiveCoupon with a null result.
			if (activity.currBean.getMemberCoupon() == 1) {
				activity.addCard(AppUrlConfig.MainMenuItem.RECOUPON, couponId);
			} else {
				activity.isRefreshData = true;
				activity.receiveCoupon(null);
			}
			break;
			
			// Other action types get only the preference flags.
			default:
				break;
		}
	}
}
