/*
 * Callback given to SinaWeiboUtil.auth by SinaPicShare.ssoAuth. It holds the text and bitmap until
 * authorization returns, then passes them to SinaPicShare.send. A send error is posted to
 * SinaPicShare's handler as what 156 with the error in obj.
 */
package com.valnefen.view.page.share;

import android.graphics.Bitmap;
import android.os.Message;

import com.valnefen.view.page.share.sina.WeiboListener;

class SinaPicAuthListener extends WeiboListener {
	final SinaPicShare sinaPicShare;
	private final String shareText;
	private final Bitmap shareBitmap;

	SinaPicAuthListener(SinaPicShare sinapicshare, String s, Bitmap bitmap) {
		super();
		sinaPicShare = sinapicshare;
		shareText = s;
		shareBitmap = bitmap;
	}

	@Override
	public void onResult() {
		sinaPicShare.send(shareText, shareBitmap);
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
