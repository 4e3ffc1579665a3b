/*
 * Handles the card-audit reply on the coupon detail screen, branching on the action given at
 * construction. RECOUPON hands the result straight to receiveCoupon. SACNCOUPON either checks the
 * coupon's start time and shows a usage hint, or converts baseInfo with operation.toEntity and
 * calls userCoupon. Failures are ignored.
 */
package com.valnefen.view.page.activity;

import android.widget.Toast;

import com.valnefen.card.service.callback.CardAuditCallback;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;
import com.valnefen.utils.DateUtils;

class CouponDetailCardCallback implements CardAuditCallback {
	final CouponDetailActivity activity;
	private final MainMenuItem actionType;
	
	CouponDetailCardCallback(CouponDetailActivity activity, MainMenuItem actionType) {
		this.activity = activity;
		this.actionType = actionType;
	}

	@Override
	public void onAuditLoaded(CardResult result) {
		switch (actionType) {
			case RECOUPON:
				activity.receiveCoupon(result);
				break;
			case SACNCOUPON:
				// Coupons with useType 2 are not used directly here. Once started, they get a hint
				// toast and message 10 is posted to pageHandler after 200 ms. A null baseInfo or
				// any other useType goes to userCoupon.
				if (activity.baseInfo != null && activity.baseInfo.getUseType() == 2) {
					String beginTime = activity.baseInfo.getBeginUseTime();
					if (DateUtils.compareTime(DateUtils.currentDateTime(), beginTime) >= 0) {
						// Type 2 gets its own hint; types 1 and all others share the same text.
						if (activity.baseInfo.getType() == 2) {
							activity.showToast("请选择下方商品用券", Toast.LENGTH_SHORT);
						} else if (activity.baseInfo.getType() == 1) {
							activity.showToast("本券仅供百通卡包内下单购物使用", Toast.LENGTH_SHORT);
						} else {
							activity.showToast("本券仅供百通卡包内下单购物使用", Toast.LENGTH_SHORT);
						}
						activity.pageHandler.sendEmptyMessageDelayed(10, 200);
					} else {
						// A negative compare result counts as not yet started, so only this toast
						// is shown and nothing is posted.
						activity.showToast("该券还未开始，暂时不能使用", Toast.LENGTH_SHORT);
					}
				} else {
					activity.userCoupon(activity.operation.toEntity(activity.baseInfo));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailure(String msg) {
	}

}
