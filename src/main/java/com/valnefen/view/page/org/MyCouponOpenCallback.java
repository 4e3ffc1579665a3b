/*
 * Auth callback that, once login succeeds, opens MyCouponListActivity for the org id of the given
 * AdInfo. It then sets the "orgList", "shopcart" and "saleList" preference flags to true. Login
 * errors are ignored.
 */
package com.valnefen.view.page.org;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.model.AdInfo;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.view.page.mycoupon.MyCouponListActivity;

class MyCouponOpenCallback implements AuthCallback {
	/**
	 * The ad entry whose org id is passed as the "orgId" extra.
	 */
	private final AdInfo orgInfo;

	final OrgListFragment fragment;
	
	MyCouponOpenCallback(OrgListFragment outerContext, AdInfo orgInfo) {
		this.fragment = outerContext;
		
		this.orgInfo = orgInfo;
	}
	@Override
	public void onError(int errorCode, String message) {

	}

	@Override
	public void onSuccess(AuthResult result) {
		Intent intent = new Intent(fragment.getActivity(), MyCouponListActivity.class);
		intent.putExtra("orgId", orgInfo.getOrgId());
		fragment.getActivity().startActivity(intent);
		// The flags are written after startActivity, once for each successful login.
		PrefsUtil.getInstance(fragment.getActivity()).putBoolean("orgList", true);
		PrefsUtil.getInstance(fragment.getActivity()).putBoolean("shopcart", true);
		PrefsUtil.getInstance(fragment.getActivity()).putBoolean("saleList", true);
	}
}
