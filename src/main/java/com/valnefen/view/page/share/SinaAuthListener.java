/*
 * Callback given to SinaWeiboUtil.auth by SinaShare.ssoAuth. When authorization returns it passes
 * its two held texts to SinaShare.send, and a send error is posted to SinaShare's handler as what
 * 156 with the error in obj.
 */
package com.valnefen.view.page.share;

import android.os.Message;

import com.valnefen.view.page.share.sina.WeiboListener;

class SinaAuthListener extends WeiboListener {
	final SinaShare sinaShare;
	private final String shareText;
	private final String shareText2;

	SinaAuthListener(SinaShare sinashare, String s, String s2) {
		super();
		sinaShare = sinashare;
		shareText = s;
		shareText2 = s2;
	}

	@Override
	public void onResult() {
		sinaShare.send(shareText, shareText2);
	}

	@Override
	public void onSendError(String error) {
		super.onSendError(error);
		Message message = new Message();
		message.obj = error;
		message.what = 156;
		sinaShare.mHandler.sendMessage(message);
	}
}
