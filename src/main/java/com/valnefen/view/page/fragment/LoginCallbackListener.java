/*
 * Authentication callback: on success it opens the address list with empty "aid" and "callback"
 * extras; on failure it reports through a broadcast instead of showing anything.
 */
package com.valnefen.view.page.fragment;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.view.page.user.AddressListActivity;

class LoginCallbackListener implements AuthCallback{
	final BaseFragment fragment;

	LoginCallbackListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		// Failure is reported by broadcast on "com.valnefen.address" with type 5 and success
		// false; receivers must filter on that action.
		Intent intent = new Intent();
		intent.setAction("com.valnefen.address");
		intent.putExtra("type", 5);
		intent.putExtra("success", false);
		// This extra carries fixed text; errorCode and errorMsg are not passed on.
		intent.putExtra("error", "login Failed");
		fragment.getActivity().sendBroadcast(intent);
	}

	@Override
	public void onSuccess(AuthResult result) {
		Intent intent = new Intent(fragment.getActivity(), AddressListActivity.class);
		intent.putExtra("aid", "");
		intent.putExtra("callback", "");
		fragment.startActivity(intent);
	}
}
