/*
 * Finishes a favourite add or remove request for the detail screen. Both outcomes close the
 * loading dialog first. Success passes the coupon to setFavResult, and failure picks a message
 * based on the activity's operateType.
 */
package com.valnefen.view.page.activity;

import com.valnefen.R;
import com.valnefen.callback.FavRequestListener;
import com.valnefen.model.GoodsInfo;

class CouponDetailFavCallback implements FavRequestListener {
	final CouponDetailActivity activity;
	private final GoodsInfo coupon;
	
	CouponDetailFavCallback(CouponDetailActivity activity, GoodsInfo coupon) {
		this.activity = activity;
		this.coupon = coupon;
	}

	@Override
	public void onFavRequestFailed(String msg) {
		activity.closeLoadDialog();
		// showErrorTip gets the first chance. Only when it returns false is a fallback toast
		// shown: operateType 1 shows fav_failed, 2 shows del_fav_failed, and any other value shows
		// nothing.
		if (!activity.showErrorTip(msg)) {
			if (activity.operateType == 1) {
				activity.showToast(R.string.fav_failed, 0);
			} else if (activity.operateType == 2) {
				activity.showToast(R.string.del_fav_failed, 0);
			}
		}
	}

	@Override
	public void onFavRequestSucess() {
		activity.closeLoadDialog();
		activity.setFavResult(coupon);
	}
}
