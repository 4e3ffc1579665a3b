/*
 * Forwards Sina Weibo send errors to the owning SinaShare's handler as message 156 with the error
 * text, and ignores results.
 */
package com.valnefen.view.page.share;

import android.os.Message;

import com.valnefen.view.page.share.sina.WeiboListener;

class SinaResultListener extends WeiboListener {

	final SinaShare sinaShare;

	SinaResultListener(SinaShare sinaShare) {
		this.sinaShare = sinaShare;
	}

	@Override
	public void onSendError(String error) {
		// The base implementation is empty.
		super.onSendError(error);
		Message localMessage = new Message();
		localMessage.obj = error;
		localMessage.what = 156;
		sinaShare.mHandler.sendMessage(localMessage);
	}

	@Override
	public void onResult() {
	}
}
