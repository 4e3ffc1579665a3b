// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.openapi): logout, which revokes this token at the
// Weibo service stand-in (com.sina.weibo.sdk.WeiboService).
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.WeiboService;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class LogoutAPI {

	private final Oauth2AccessToken accessToken;

	public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void logout(RequestListener listener) {
		WeiboService.logout(accessToken.getToken(), listener);
	}
}
