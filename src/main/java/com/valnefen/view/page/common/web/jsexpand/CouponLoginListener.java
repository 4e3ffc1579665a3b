/*
 * Login callback for the coupon flow. A successful login opens MyCouponListActivity for the
 * organization of the given AdInfo and sets three preference flags; a failed login does nothing.
 */
package com.valnefen.view.page.common.web.jsexpand;

import android.content.Intent;

import com.valnefen.PassCardApplication;
import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.model.AdInfo;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.view.page.mycoupon.MyCouponListActivity;

class CouponLoginListener implements AuthCallback {

	final BaseJSExpand expand;
	private final AdInfo orgInfo;

	CouponLoginListener(BaseJSExpand expand, AdInfo orgInfo) {
		this.expand = expand;
		this.orgInfo = orgInfo;
	}

	@Override
	public void onError(int errorCode, String message) {
	}

	@Override
	public void onSuccess(AuthResult result) {
		Intent intentCoupon = new Intent(expand.context,
				MyCouponListActivity.class);
		intentCoupon.putExtra("orgId", orgInfo.getOrgId());
		expand.context.startActivity(intentCoupon);
		// All three flags are written as true to the application-wide preferences after the
		// activity start has been requested.
		PrefsUtil.getInstance(PassCardApplication.getContext()).putBoolean(
				"orgList", true);
		PrefsUtil.getInstance(PassCardApplication.getContext()).putBoolean(
				"shopcart", true);
		PrefsUtil.getInstance(PassCardApplication.getContext()).putBoolean(
				"saleList", true);
	}

}
