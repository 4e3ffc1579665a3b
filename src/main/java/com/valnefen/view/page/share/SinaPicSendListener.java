/*
 * Result callback for the picture upload that SinaPicShare.send starts. A failure is logged and
 * posted as what 156. On success, if an OnShareListener is set, it reports share type 3 with the
 * saved Weibo user name.
 */
package com.valnefen.view.page.share;

import android.os.Message;

import com.valnefen.utils.LogUtil;
import com.valnefen.view.page.share.sina.PreferenceUtil;
import com.valnefen.view.page.share.sina.WeiboListener;

class SinaPicSendListener extends WeiboListener {
	final SinaPicShare sinaPicShare;

	SinaPicSendListener(SinaPicShare sinapicshare) {
		super();
		sinaPicShare = sinapicshare;
	}

	@Override
	public void onSendError(String error) {
		super.onSendError(error);
		LogUtil.debug("SinaShare", "onSendError=" + error);
		// A failure while posting, such as a handler already cleared by SinaPicShare.onDestroy, is
		// caught and only logged, so it does not escape the callback.
		try {
			Message message = new Message();
			message.obj = error;
			message.what = 156;
			sinaPicShare.mHandler.sendMessage(message);
		} catch (Exception e) {
			LogUtil.error("SinaShare", "onSendError=" + e.toString());
		}
	}

	@Override
	public void onSendSuccess() {
		if (sinaPicShare.onShareListener != null) {
			// A user name that was never saved comes back as an empty string.
			String userName = PreferenceUtil.getInstance(sinaPicShare.mContext).getString("SINA_USER_NAME", "");
			sinaPicShare.onShareListener.onShareSuccess(3, userName);
		}
	}
}
