/*
 * Handles the reply to a Weibo user lookup. It reads the "name" field from the JSON body, stores
 * it in preferences under SINA_USER_NAME and then calls onResult on the SinaWeiboUtil's listener.
 * A body that is not JSON, or a request error, is logged and reported through onSendError instead.
 */
package com.valnefen.view.page.share.sina;

import com.valnefen.utils.LogUtil;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class UserNameListener implements RequestListener{
	@Override
	public void onComplete(String arg0) {
		try {
			JSONObject object = new JSONObject(arg0);
			// optString yields an empty string when "name" is absent, so an empty user name is
			// stored rather than an error being raised.
			String userName = object.optString("name");
			LogUtil.debug("SinaWeiboUtil", "show---onComplete---userName = "+userName);
			PreferenceUtil.getInstance(SinaWeiboUtil.mContext).saveString("SINA_USER_NAME", userName);
			if(util.listener!=null){
				util.listener.onResult();
			}
		} catch (JSONException e) {
			LogUtil.error("SinaWeiboUtil", "show JSONException e "+e.toString());
			if(util.listener!=null){
				util.listener.onSendError("分享失败.");
			}
		}
	}

	@Override
	public void onWeiboException(WeiboException arg0) {
		LogUtil.debug("SinaWeiboUtil", "onIOException---e = "+arg0.getMessage());
		if(util.listener!=null){
			util.listener.onSendError("获取UserName失败!");
		}
	}
	private final SinaWeiboUtil util;

	UserNameListener(final SinaWeiboUtil sinaWeiboUtil) {
		
		this.util = sinaWeiboUtil;
	}
}
