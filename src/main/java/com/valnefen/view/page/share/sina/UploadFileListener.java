/*
 * Turns the reply to a Weibo file upload into a WeiboListener callback. Completion calls
 * onSendSuccess. On failure the exception message is parsed into an ErrorInfo, and its code picks
 * the error text. The SinaWeiboUtil constructor argument is not kept.
 */
package com.valnefen.view.page.share.sina;

import com.valnefen.utils.LogUtil;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;

class UploadFileListener implements RequestListener {

	@Override
	public void onComplete(String arg0) {
		LogUtil.debug("SinaWeiboUtil", "onComplete---str = "+arg0);
		listener.onSendSuccess();
	}

	@Override
	public void onWeiboException(WeiboException arg0) {
		LogUtil.debug("SinaWeiboUtil", "upload file onWeiboException---e = "+arg0.getMessage());
		ErrorInfo info = ErrorInfo.parse(arg0.getMessage());
		// 20019 means the same content was shared again too soon; every other code falls back to
		// the generic failure text.
		if (info.error_code.equals("20019")) {
			if(listener!=null){
				listener.onSendError("分享失败，相同内容短时间内不能分享，请稍候再试吧.");
			}
		}else{
			if(listener!=null){
				listener.onSendError("分享失败!");
			}
		}
	}
	private final WeiboListener listener;
	/**
	 * 构造器
	 * 
	 * @param listener
	 *            需要传入WeiboListener来获取发送结果
	 */
	UploadFileListener(final SinaWeiboUtil sinaWeiboUtil, final WeiboListener listener) {
		
		this.listener = listener;
	}
}
