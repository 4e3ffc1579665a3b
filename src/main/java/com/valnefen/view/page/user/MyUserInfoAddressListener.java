/*
 * Opens AddressManagerActivity for a result with request code 34, so its outcome returns to
 * MyUserInfoActivity's onActivityResult. No user info is passed.
 */
package com.valnefen.view.page.user;

import android.content.Intent;
import android.view.View;

//点击地址
class MyUserInfoAddressListener implements View.OnClickListener {
	final MyUserInfoActivity activity;
	
	MyUserInfoAddressListener(MyUserInfoActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,AddressManagerActivity.class);
		activity.startActivityForResult(intent,
						34);
	}
}
