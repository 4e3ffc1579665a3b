/*
 * Handles the card-audit reply on the coupon list, branching on the action given at construction.
 * RECOUPON passes the result to receiveCoupon and flags a refresh only on success. SACNCOUPON
 * opens the detail screen for started useType 2 coupons, or hands other coupons to userCoupon.
 * Failures are ignored.
 */
package com.valnefen.view.page.activity;

import android.content.Intent;
import android.widget.Toast;

import com.valnefen.card.service.callback.CardAuditCallback;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;
import com.valnefen.utils.DateUtils;

class CouponListCardCallback implements CardAuditCallback {
	final CouponListActivity activity;
	private final MainMenuItem actionType;
	
	CouponListCardCallback(CouponListActivity activity, MainMenuItem actionType) {
		this.activity = activity;
		this.actionType = actionType;
	}

	@Override
	public void onAuditLoaded(CardResult result) {
		switch (actionType) {
			case RECOUPON:
				// The null check comes first, so a null result skips getSuccess but still reaches
				// receiveCoupon with null.
				if (result!= null && result.getSuccess()) {
					activity.isRefreshData = true;
				}
				activity.receiveCoupon(result);
				break;
			case SACNCOUPON:
				if (activity.currBean != null && activity.currBean.getUseType() == 2) {
					String beginTime = activity.currBean.getBeginUseTime();
					// A negative compare result means the coupon has not started; only the
					// not-started toast is shown.
					if (DateUtils.compareTime(DateUtils.currentDateTime(), beginTime) >= 0) {
						activity.showToast("本券仅供百通卡包内下单购物使用", Toast.LENGTH_SHORT);
						Intent intent = new Intent(activity, CouponDetailActivity.class);
						// The detail screen gets the current coupon under "baseInfo" and type 1.
						// Its result returns to this activity with request code 20.
						intent.putExtra("baseInfo", activity.currBean);
						intent.putExtra("type", 1);
						activity.startActivityForResult(intent, 20);
					} else {
						activity.showToast("该券还未开始，暂时不能使用", Toast.LENGTH_SHORT);
					}
				} else {
					activity.userCoupon(activity.operation.toEntity(activity.currBean));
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
