/*
 * Handles the result of a login: a failure is broadcast on the address action, and a success opens
 * the address list screen.
 */
package com.valnefen.view.page;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.view.page.user.AddressListActivity;

class AddressLoginCallback implements AuthCallback {
	
	final BaseActivity activity;
	
	AddressLoginCallback(BaseActivity baseActivity){
		super();
		activity = baseActivity;
	}
	
	@Override
	public void onError(int errorCode, String errorMsg) {
		// A failed login is reported by broadcast on "com.valnefen.address" with type 5 and
		// success false.
		Intent intent = new Intent();
		intent.setAction("com.valnefen.address");
		intent.putExtra("type", 5);
		intent.putExtra("success", false);
		intent.putExtra("error", "login Failed");
		activity.sendBroadcast(intent);
	}

	@Override
	public void onSuccess(AuthResult result) {
		
		// On success the list screen is started with empty aid and callback extras, and no
		// broadcast is sent on this path.
		Intent intent = new Intent(activity, AddressListActivity.class);
		intent.putExtra("aid", "");
		intent .putExtra("callback","");
		activity.startActivity(intent);
	}

}
