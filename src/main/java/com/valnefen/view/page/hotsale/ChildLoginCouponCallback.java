/*
 * Login callback that, once authentication succeeds, opens the coupon list for the merchant id
 * read from the stored MemberProfile's getEducation. It then sets three preference flags to true.
 * A failed login does nothing.
 */
package com.valnefen.view.page.hotsale;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.model.MemberProfile;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.view.page.mycoupon.MyCouponListActivity;

class ChildLoginCouponCallback implements AuthCallback {
	final ChildFragment fragment;
	private final MemberProfile couponInfo;

	ChildLoginCouponCallback(ChildFragment fragment, MemberProfile coupon) {
		this.fragment = fragment;
		couponInfo = coupon;
	}

	@Override
	public void onError(int code, String message) {

	}

	@Override
	public void onSuccess(AuthResult result) {
		Intent intent = new Intent(fragment.getActivity(), MyCouponListActivity.class);
		intent.putExtra("orgId", couponInfo.getEducation());
		fragment.getActivity().startActivity(intent);
		// startActivity only queues the launch, so the orgList, shopcart and saleList flags are
		// written before the coupon screen starts.
		PrefsUtil.getInstance(fragment.getActivity()).putBoolean("orgList", true);
		PrefsUtil.getInstance(fragment.getActivity()).putBoolean("shopcart", true);
		PrefsUtil.getInstance(fragment.getActivity()).putBoolean("saleList", true);
	}
}
