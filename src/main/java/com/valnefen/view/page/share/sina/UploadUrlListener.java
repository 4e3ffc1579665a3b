/*
 * Turns the reply to a Weibo text-with-image-URL upload into a WeiboListener callback. Completion
 * reports success. On failure the parsed error code selects one of three messages. Only the
 * WeiboListener passed to the constructor is kept.
 */
package com.valnefen.view.page.share.sina;

import com.valnefen.utils.LogUtil;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;

class UploadUrlListener implements RequestListener {
	@Override
	public void onComplete(String arg0) {
		LogUtil.debug("SinaWeiboUtil", "onComplete---str = "+arg0);
		listener.onSendSuccess();
	}

	@Override
	public void onWeiboException(WeiboException arg0) {
		LogUtil.debug("SinaWeiboUtil", "uploadUrlText onWeiboException---e = "+arg0.getMessage());
		ErrorInfo info = ErrorInfo.parse(arg0.getMessage());
		// Codes are checked in order: 20019 gives the repeated-content message and 20007 gives the
		// bad image address message. Anything else gets the generic failure text.
		if (info.error_code.equals("20019")) {
			if(listener!=null){
				listener.onSendError("分享失败，相同内容短时间内不能分享，请稍候再试吧.");
			}
		} else if(info.error_code.equals("20007")){
			if(listener!=null){
				listener.onSendError("分享失败，图片地址不正确.");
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
	UploadUrlListener(final SinaWeiboUtil sinaWeiboUtil, final WeiboListener listener) {
		
		this.listener = listener;
	}
}
