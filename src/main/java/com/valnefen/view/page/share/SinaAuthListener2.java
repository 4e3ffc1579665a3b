/*
 * Continues a Sina Weibo share after a token check: init sends the content and image URL when the
 * token is valid, and otherwise posts a notice as message 156 and starts SSO authorization with
 * the same values.
 */
package com.valnefen.view.page.share;

import android.os.Message;

import com.valnefen.utils.LogUtil;
import com.valnefen.view.page.share.sina.WeiboListener;

class SinaAuthListener2 extends WeiboListener {

	private final String content;
	private final String imageUrl;
	final SinaShare sinaShare;

	SinaAuthListener2(SinaShare sinaShare, String content, String imageUrl) {
		this.sinaShare = sinaShare;
		this.content = content;
		this.imageUrl = imageUrl;
	}

	@Override
	public void init(boolean isValid) {
		LogUtil.debug("sina isValid = ", isValid + "");
		if (isValid) {
			sinaShare.send(content, imageUrl);
		} else {
			Message localMessage = new Message();
			localMessage.obj = "新浪微博授权已过期，请重新绑定.";
			localMessage.what = 156;
			sinaShare.mHandler.sendMessage(localMessage);

			sinaShare.ssoAuth(content, imageUrl);
		}
	}

	@Override
	public void onSendError(String e) {
		super.onSendError(e);
		Message localMessage = new Message();
		localMessage.obj = e;
		localMessage.what = 156;
		// The raw error text becomes the message object under code 156, the same code as the
		// expired-token notice.
		sinaShare.mHandler.sendMessage(localMessage);
	}
}
