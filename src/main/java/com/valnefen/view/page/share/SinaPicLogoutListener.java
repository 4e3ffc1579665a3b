/*
 * Logout callback for SinaPicShare.logout: success needs no action, and a failure is posted to
 * SinaPicShare's handler as what 156 with the error text.
 */
package com.valnefen.view.page.share;

import android.os.Message;

import com.valnefen.view.page.share.sina.WeiboListener;

class SinaPicLogoutListener extends WeiboListener {
	final SinaPicShare sinaPicShare;

	SinaPicLogoutListener(SinaPicShare sinapicshare) {
		super();
		sinaPicShare = sinapicshare;
	}

	@Override
	public void onResult() {
	}

	@Override
	public void onSendError(String error) {
		super.onSendError(error);
		Message message = new Message();
		message.obj = error;
		message.what = 156;
		sinaPicShare.mHandler.sendMessage(message);
	}
}
