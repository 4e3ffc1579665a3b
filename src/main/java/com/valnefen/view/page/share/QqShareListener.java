/*
 * Reports the result of a QQ share back to the owning TencentQQShare: cancel and error show a
 * toast and post message 157 to its handler, while completion calls the static share listener with
 * the share type and an empty string.
 */
package com.valnefen.view.page.share;

import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {

	final TencentQQShare qqShare;

	QqShareListener(TencentQQShare qqShare) {
		this.qqShare = qqShare;
	}

	@Override
	public void onCancel() {
		PriceFormatter.showToast(qqShare.mActivity, "取消分享");
		LogUtil.debug("BaseUiListener", "取消分享");
		qqShare.mHandler.sendEmptyMessage(157);
	}

	@Override
	public void onError(UiError error) {
		PriceFormatter.showToast(qqShare.mActivity, "分享失败："
				+ error.errorDetail);
		LogUtil.debug("BaseUiListener", "onError:code:" + error.errorCode
				+ ", msg:" + error.errorMessage + ", detail:" + error.errorDetail);
		qqShare.mHandler.sendEmptyMessage(157);
	}

	@Override
	public void onComplete(Object response) {
		// The static listener may be unset, and then success is only logged.
		if (TencentQQShare.mOnShareListener != null) {
			TencentQQShare.mOnShareListener.onShareSuccess(
					qqShare.shareType, "");
		}
		LogUtil.debug("BaseUiListener", response.toString());
	}

}
