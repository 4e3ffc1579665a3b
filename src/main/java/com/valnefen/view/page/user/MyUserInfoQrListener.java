/*
 * Shows a QR dialog built from the user's id and number joined by an underscore, so id 12 and
 * number 345 give "12_345".
 */
package com.valnefen.view.page.user;

import android.view.View;

import com.valnefen.utils.StringUtils;

class MyUserInfoQrListener implements View.OnClickListener {
	final MyUserInfoActivity activity;

	MyUserInfoQrListener(MyUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String qrStr = "";
		if (activity.userinfo != null) {
			qrStr = activity.userinfo.getUserId() +"_"+activity.userinfo.getUserNo();
		}

		// With null userinfo the string stays empty and no dialog opens, while a present userinfo
		// always gives at least "_".
		if (!StringUtils.isEmpty(qrStr)) {
			activity.createQtDialog(activity, qrStr, false);
		} 
	}

}
