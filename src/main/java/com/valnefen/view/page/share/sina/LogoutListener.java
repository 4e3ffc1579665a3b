/*
 * Handles the reply to a Sina Weibo logout request. On success it removes the stored access token
 * and reports the result to the listener given to the constructor. On failure it logs the message
 * and reports an error through the SinaWeiboUtil's own listener instead.
 */
package com.valnefen.view.page.share.sina;

import com.valnefen.utils.LogUtil;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

class LogoutListener implements RequestListener {
	@Override
	public void onComplete(String arg0) {
		PreferenceUtil.getInstance(SinaWeiboUtil.mContext).remove("SINA_ACCESS_TOKEN");
		listener.onResult();
	}

	@Override
	public void onWeiboException(WeiboException arg0) {
		LogUtil.debug("SinaWeiboUtil", "logout onWeiboException---e = "+arg0.getMessage());
		if(util.listener!=null){
			util.listener.onSendError("注销授权失败，请检查网络连接.");
		}
	}
	private final SinaWeiboUtil util;
	private final WeiboListener listener;
	/**
	 * 构造器
	 * 
	 * @param listener
	 *            需要传入WeiboListener来获取发送结果
	 */
	LogoutListener(final SinaWeiboUtil sinaWeiboUtil, final WeiboListener listener) {
		
		this.listener = listener;
		this.util = sinaWeiboUtil;
	}
}
