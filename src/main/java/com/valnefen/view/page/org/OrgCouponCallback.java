/*
 * Handles the result of a card check for OrgCouponListActivity, branching on the page type fixed
 * at construction. RECOUPON marks the list for refresh on success and passes the result to
 * receiveCoupon. SACNCOUPON either opens the coupon detail page for use-type-2 coupons or uses the
 * current coupon directly. Failures are ignored.
 */
package com.valnefen.view.page.org;

import android.content.Intent;

import com.valnefen.card.service.callback.CardAuditCallback;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.view.page.activity.CouponDetailActivity;

class OrgCouponCallback implements CardAuditCallback {

	private final AppUrlConfig.MainMenuItem pageType;
	final OrgCouponListActivity activity;
	
	OrgCouponCallback(OrgCouponListActivity outerContext, AppUrlConfig.MainMenuItem pageType) {
		activity = outerContext;
		
		this.pageType = pageType;
	}

	@Override
	public void onAuditLoaded(CardResult result) {
		switch (pageType) {
		case RECOUPON:
			if (result != null && result.getSuccess()) {
				activity.isRefreshData = true;
			}
			// receiveCoupon is called even for a null or unsuccessful result, so it must cope with
			// both.
			activity.receiveCoupon(result);
			break;
		case SACNCOUPON:
			// Use-type-2 coupons take the detail-page route and return early, never reaching
			// userCoupon.
			if (activity.currBean != null && activity.currBean.getUseType() == 2) {
				// 判断该券是否允许使用
				String beginUseTime = activity.currBean.getBeginUseTime();
				// A result of zero or more from compareTime(now, beginUseTime) opens the detail
				// page with request code 20 and type 1. A negative result only shows the
				// not-yet-started toast.
				if (DateUtils.compareTime(DateUtils.currentDateTime(), beginUseTime) >= 0) {
					activity.showToast("本券仅供优享卡包内下单购物使用", 0);
					Intent intent = new Intent(activity, CouponDetailActivity.class);
					intent.putExtra("baseInfo", activity.currBean);
					intent.putExtra("type", 1);
					activity.startActivityForResult(intent, 20);
				}else {
					activity.showToast("该券还未开始，暂时不能使用", 0);
				}
				return;
			}
			// All other coupons, including a null currBean, are converted by operation.toEntity
			// and passed to userCoupon.
			activity.userCoupon(activity.operation.toEntity(activity.currBean));
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String errorCode) {
	}
}
