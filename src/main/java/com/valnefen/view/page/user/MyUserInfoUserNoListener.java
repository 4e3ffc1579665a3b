/*
 * Opens ModifyInfoActivity on the user-number field. It passes type USERNO, the current userinfo
 * as "info" and isCanModify true, and the result comes back under request code 34.
 */
package com.valnefen.view.page.user;

import android.content.Intent;
import android.view.View;

import com.valnefen.utils.AppUrlConfig;

class MyUserInfoUserNoListener implements View.OnClickListener {
	final MyUserInfoActivity activity;

	MyUserInfoUserNoListener(MyUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ModifyInfoActivity.class);
		intent.putExtra("type", AppUrlConfig.UserInfoField.USERNO);
		intent.putExtra("info", activity.userinfo);
		intent.putExtra("isCanModify", true);
		activity.startActivityForResult(intent,
				34);
	}
}
