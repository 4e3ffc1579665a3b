// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.openapi): posting a status with a picture
// (statuses/upload) or a picture address (statuses/upload_url_text), answered by the Weibo service
// stand-in (com.sina.weibo.sdk.WeiboService) for this token.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.WeiboService;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		WeiboService.post("/2/statuses/upload.json", accessToken.getToken(), content, bitmap, null, lat, lon, listener);
	}

	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
			RequestListener listener) {
		WeiboService.post("/2/statuses/upload_url_text.json", accessToken.getToken(), status, null, imageUrl, lat, lon,
				listener);
	}
}
