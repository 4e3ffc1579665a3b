/*
 * Callback for SinaPicShare.initSinaWeibo when a token is saved. A valid session sends the held
 * text and bitmap at once. An invalid one posts an expired-authorization message as what 156 and
 * restarts authorization through ssoAuth, whose SinaPicAuthListener sends later. Send errors are
 * also posted as what 156.
 */
package com.valnefen.view.page.share;

import android.graphics.Bitmap;
import android.os.Message;

import com.valnefen.utils.LogUtil;
import com.valnefen.view.page.share.sina.WeiboListener;

class SinaPicInitListener extends WeiboListener {
	final SinaPicShare sinaPicShare;
	private final String shareText;
	private final Bitmap shareBitmap;

	SinaPicInitListener(SinaPicShare sinapicshare, String s, Bitmap bitmap) {
		super();
		sinaPicShare = sinapicshare;
		shareText = s;
		shareBitmap = bitmap;
	}

	@Override
	public void init(boolean isValid) {
		LogUtil.debug("sina isValid = ", String.valueOf(isValid));
		if (isValid) {
			sinaPicShare.send(shareText, shareBitmap);
		} else {
			// The expiry message is posted before ssoAuth runs, and ssoAuth then posts 161 to the
			// same handler.
			Message message = new Message();
			message.obj = "新浪微博授权已过期，请重新绑定.";
			message.what = 156;
			sinaPicShare.mHandler.sendMessage(message);
			sinaPicShare.ssoAuth(shareText, shareBitmap);
		}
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
