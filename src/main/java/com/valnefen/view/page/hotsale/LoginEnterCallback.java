package com.valnefen.view.page.hotsale;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.model.OrderItem;

class LoginEnterCallback implements AuthCallback {
	final IndexFragment fragment;
	private final OrderItem goodInfo;

	LoginEnterCallback(IndexFragment fragment, OrderItem good) {
		this.fragment = fragment;
		goodInfo = good;
	}

	/**
	 * A failed login is sent as a "com.valnefen.address" broadcast with type 5, success false and
	 * an error text. A successful login opens the message for the stored item.
	 */
	@Override
	public void onError(int code, String message) {
		Intent intentToMain = new Intent();
		intentToMain.setAction("com.valnefen.address");
		intentToMain.putExtra("type", 5);
		intentToMain.putExtra("success", false);
		intentToMain.putExtra("error", "login Failed");
		fragment.getActivity().sendBroadcast(intentToMain);
	}

	@Override
	public void onSuccess(com.valnefen.auth.view.model.AuthResult result) {
		fragment.enterMsg(goodInfo);
	}
}
