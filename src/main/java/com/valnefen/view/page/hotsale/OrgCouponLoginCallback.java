/*
 * Login callback that, after a successful login, opens the coupon list for the ad's merchant id
 * and sets the orgList, shopcart and saleList preference flags to true. A failed login does
 * nothing.
 */
package com.valnefen.view.page.hotsale;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.model.AdInfo;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.view.page.mycoupon.MyCouponListActivity;

class OrgCouponLoginCallback implements AuthCallback {
	final IndexFragment fragment;
	private final AdInfo orgInfo;

	OrgCouponLoginCallback(IndexFragment fragment, AdInfo adInfo) {
		this.fragment = fragment;
		orgInfo = adInfo;
	}

	@Override
	public void onError(int code, String message) {

	}

	@Override
	public void onSuccess(AuthResult result) {
		Intent intent = new Intent(fragment.getActivity(), MyCouponListActivity.class);
		intent.putExtra("orgId", orgInfo.getOrgId());
		fragment.getActivity().startActivity(intent);
		// startActivity only queues the launch, so these flags are written before the coupon
		// screen starts.
		PrefsUtil.getInstance(fragment.getActivity()).putBoolean("orgList", true);
		PrefsUtil.getInstance(fragment.getActivity()).putBoolean("shopcart", true);
		PrefsUtil.getInstance(fragment.getActivity()).putBoolean("saleList", true);
	}
}
