package com.valnefen.view.page.share.sina;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import com.valnefen.utils.LogUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;

/**
 * 新浪微博：授权、校验授权、注销授权、发微博（带图片或图片地址），都交给微博 SDK。
 * 授权得到的令牌、有效期、uid 与用户名保存在 PreferenceUtil 中；SDK 的回答交给对应的 RequestListener
 * （UserNameListener、LogoutListener、UploadFileListener、UploadUrlListener）。
 */
public class SinaWeiboUtil {

	private static final String TAG = "SinaWeiboUtil";
	/** 微博开放平台分配的 App Key、授权回调页与授权范围 */
	private static final String APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	private static final String SCOPE = "all";

	static Context mContext;
	private static SinaWeiboUtil mInstance;

	/** 发起分享的页面，网页授权在它上面打开 */
	private WeakReference<Context> authContextRef;

	/** 授权、校验、注销时传入的监听，UserNameListener 与 LogoutListener 回调它 */
	WeiboListener listener;

	/**
	 * 进程内只有一个实例；保存的授权信息按传入的 Context 所属的 Application 读写。
	 */
	public static SinaWeiboUtil getInstance(Context context) {
		synchronized (SinaWeiboUtil.class) {
			if (mInstance == null) {
				mInstance = new SinaWeiboUtil();
			}
		}
		mContext = context.getApplicationContext();
		mInstance.authContextRef = new WeakReference<Context>(context);
		return mInstance;
	}

	/**
	 * 授权：保存令牌、有效期与 uid，再取用户信息（UserNameListener 保存 SINA_USER_NAME 后回调 listener.onResult）。
	 */
	public void auth(WeiboListener listener) {
		this.listener = listener;
		new WeiboAuth(authContextRef.get(), APP_KEY, REDIRECT_URL, SCOPE).anthorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				if (!token.isSessionValid()) {
					sendError("新浪微博授权失败.");
					return;
				}
				PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
				pUtil.saveString("SINA_ACCESS_TOKEN", token.getToken());
				pUtil.saveString("SINA_EXPIRES_TIME", String.valueOf(token.getExpiresTime()));
				pUtil.saveString("SINA_UID", token.getUid());
				new UsersAPI(mContext, APP_KEY, token).show(Long.parseLong(token.getUid()),
						new UserNameListener(SinaWeiboUtil.this));
			}

			@Override
			public void onWeiboException(WeiboException e) {
				LogUtil.debug(TAG, "auth onWeiboException---e = " + e.getMessage());
				sendError("新浪微博授权失败.");
			}

			@Override
			public void onCancel() {
				sendError("已取消新浪微博授权.");
			}
		});
	}

	/**
	 * 校验保存的令牌：有令牌且未过期时 listener.init(true)，否则 listener.init(false)。
	 */
	public void initSinaWeibo(WeiboListener listener) {
		this.listener = listener;
		listener.init(savedToken().isSessionValid());
	}

	/**
	 * 注销授权：LogoutListener 删除保存的令牌后回调 listener.onResult。
	 */
	public void logout(WeiboListener listener) {
		this.listener = listener;
		new LogoutAPI(mContext, APP_KEY, savedToken()).logout(new LogoutListener(this, listener));
	}

	/**
	 * 发一条带图片的微博，lat/lon 为发布位置。
	 */
	public void upload(String content, Bitmap bitmap, String lat, String lon, WeiboListener listener) {
		new StatusesAPI(mContext, APP_KEY, savedToken()).upload(content, bitmap, lat, lon,
				new UploadFileListener(this, listener));
	}

	/**
	 * 发一条带网络图片地址的微博，lat/lon 为发布位置。
	 */
	public void uploadUrlText(String content, String imageUrl, String lat, String lon, WeiboListener listener) {
		new StatusesAPI(mContext, APP_KEY, savedToken()).uploadUrlText(content, imageUrl, null, lat, lon,
				new UploadUrlListener(this, listener));
	}

	/** 保存的令牌 */
	private static Oauth2AccessToken savedToken() {
		PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(pUtil.getString("SINA_ACCESS_TOKEN", ""));
		token.setExpiresTime(Long.parseLong(pUtil.getString("SINA_EXPIRES_TIME", "0")));
		token.setUid(pUtil.getString("SINA_UID", ""));
		return token;
	}

	private void sendError(String error) {
		if (listener != null) {
			listener.onSendError(error);
		}
	}
}
