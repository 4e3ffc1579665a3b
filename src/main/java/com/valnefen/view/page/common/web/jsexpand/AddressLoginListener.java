package com.valnefen.view.page.common.web.jsexpand;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.view.page.user.AddressListActivity;

/**
 * Login callback for the address flow. Success opens AddressListActivity with expand.addressId and
 * the callback id. Failure broadcasts "com.valnefen.address" with type 5 and success false.
 */
class AddressLoginListener implements AuthCallback {

	final BaseJSExpand expand;
	private final String callback;

	AddressLoginListener(BaseJSExpand expand, String callbackId) {
		this.expand = expand;
		this.callback = callbackId;
	}

	@Override
	public void onError(int errorCode, String message) {
		Intent intent = new Intent();
		intent.setAction("com.valnefen.address");
		intent.putExtra("type", 5);
		intent.putExtra("success", false);
		intent.putExtra("error", "login Failed");
		expand.context.sendBroadcast(intent);
	}

	@Override
	public void onSuccess(AuthResult result) {
		Intent intent = new Intent(expand.context, AddressListActivity.class);
		intent.putExtra("aid", expand.addressId);
		intent.putExtra("callback", callback);
		expand.context.startActivity(intent);
	}

}
