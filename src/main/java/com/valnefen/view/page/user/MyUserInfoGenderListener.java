/*
 * Opens ModifyGenderActivity with the current userinfo in the "info" extra and expects a result
 * back under request code 34.
 */
package com.valnefen.view.page.user;

import android.content.Intent;
import android.view.View;

//性别点击事件
class MyUserInfoGenderListener implements View.OnClickListener {
	final MyUserInfoActivity activity;
	
	MyUserInfoGenderListener(MyUserInfoActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ModifyGenderActivity.class);
		intent.putExtra("info", activity.userinfo);
		activity.startActivityForResult(intent,
				34);
	}
}
