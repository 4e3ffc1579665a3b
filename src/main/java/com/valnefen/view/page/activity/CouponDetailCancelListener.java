/*
 * Dialog button listener for the coupon detail screen. Its click handler is empty, so the button
 * starts no further action.
 */
package com.valnefen.view.page.activity;

import android.content.DialogInterface;

class CouponDetailCancelListener implements DialogInterface.OnClickListener {
	final CouponDetailActivity activity;
	
	CouponDetailCancelListener(CouponDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
