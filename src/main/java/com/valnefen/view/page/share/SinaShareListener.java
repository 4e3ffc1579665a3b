/*
 * Relays Sina Weibo send outcomes to the owning SinaShare: errors go to its handler as message
 * 156, and success calls its share listener with type 3 and the saved Sina user name, or an empty
 * string when none is stored.
 */
package com.valnefen.view.page.share;

import android.os.Message;

import com.valnefen.utils.LogUtil;
import com.valnefen.view.page.share.sina.PreferenceUtil;
import com.valnefen.view.page.share.sina.WeiboListener;

class SinaShareListener extends WeiboListener {

	final SinaShare sinaShare;

	SinaShareListener(SinaShare sinaShare) {
		this.sinaShare = sinaShare;
	}

	@Override
	public void onSendError(String msg) {
		super.onSendError(msg);
		LogUtil.debug("SinaShare", "onSendError=" + msg);
		// Exceptions from building or sending the message are caught and only logged.
		try {
			Message localMessage = new Message();
			localMessage.obj = msg;
			localMessage.what = 156;
			sinaShare.mHandler.sendMessage(localMessage);
		} catch (Exception e) {
			LogUtil.error("SinaShare", "onSendError=" + e.toString());
		}
	}

	@Override
	public void onSendSuccess() {
		if (sinaShare.onShareListener != null) {
			String userName = PreferenceUtil
					.getInstance(sinaShare.mContext).getString(
							"SINA_USER_NAME", "");
			sinaShare.onShareListener.onShareSuccess(3,
					userName);
		}
	}
}
