// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.openapi): users/show, answered by the Weibo
// service stand-in (com.sina.weibo.sdk.WeiboService) for this token.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.WeiboService;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	private final Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(long uid, RequestListener listener) {
		WeiboService.showUser(accessToken.getToken(), uid, listener);
	}
}
