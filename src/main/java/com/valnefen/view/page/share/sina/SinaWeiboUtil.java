package com.valnefen.view.page.share.sina;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valnefen.utils.LogUtil;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * 新浪微博：授权、校验授权、注销授权、发微博（带图片或图片地址）。
 * 微博客户端与开放平台不在本工程内：授权时在本机发放令牌（有效期 EXPIRES_IN 秒），令牌与用户保存在
 * PreferenceUtil 中；发出的微博记在 lastStatus / lastPic。各接口按微博成功时返回的 JSON，在主线程回答
 * 对应的 RequestListener（UserNameListener、LogoutListener、UploadFileListener、UploadUrlListener）。
 */
public class SinaWeiboUtil {

	private static final String TAG = "SinaWeiboUtil";
	/** 授权有效期（秒） */
	private static final long EXPIRES_IN = 7 * 24 * 3600L;

	static Context mContext;
	private static SinaWeiboUtil mInstance;

	/** 授权、校验、注销时传入的监听，UserNameListener 与 LogoutListener 回调它 */
	WeiboListener listener;

	/** 最近发出的一条微博（返回的 JSON）及其图片 */
	public JSONObject lastStatus;
	public Bitmap lastPic;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 进程内只有一个实例；每次调用都换成传入的 Context 所属的 Application。
	 */
	public static SinaWeiboUtil getInstance(Context context) {
		synchronized (SinaWeiboUtil.class) {
			if (mInstance == null) {
				mInstance = new SinaWeiboUtil();
			}
		}
		mContext = context.getApplicationContext();
		return mInstance;
	}

	/**
	 * 授权：保存令牌，再取用户信息（UserNameListener 保存 SINA_USER_NAME 后回调 listener.onResult）。
	 */
	public void auth(WeiboListener listener) {
		this.listener = listener;
		PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
		String uid = String.valueOf(System.currentTimeMillis());
		pUtil.saveString("SINA_ACCESS_TOKEN", UUID.randomUUID().toString().replace("-", ""));
		pUtil.saveString("SINA_EXPIRES_TIME", String.valueOf(System.currentTimeMillis() + EXPIRES_IN * 1000));
		pUtil.saveString("SINA_UID", uid);
		try {
			answer(new UserNameListener(this), new JSONObject().put("id", uid).put("name", "用户" + uid).toString());
		} catch (JSONException e) {
			LogUtil.error(TAG, "auth JSONException e " + e.toString());
		}
	}

	/**
	 * 校验保存的令牌：有令牌且未过期时 listener.init(true)，否则 listener.init(false)。
	 */
	public void initSinaWeibo(WeiboListener listener) {
		this.listener = listener;
		PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
		long expiresTime = Long.parseLong(pUtil.getString("SINA_EXPIRES_TIME", "0"));
		listener.init(!TextUtils.isEmpty(pUtil.getString("SINA_ACCESS_TOKEN", ""))
				&& System.currentTimeMillis() < expiresTime);
	}

	/**
	 * 注销授权：LogoutListener 删除保存的令牌后回调 listener.onResult。
	 */
	public void logout(WeiboListener listener) {
		this.listener = listener;
		answer(new LogoutListener(this, listener), "{\"result\":\"true\"}");
	}

	/**
	 * 发一条带图片的微博，lat/lon 为发布位置。
	 */
	public void upload(String content, Bitmap bitmap, String lat, String lon, WeiboListener listener) {
		lastPic = bitmap;
		answer(new UploadFileListener(this, listener), status(content, null, lat, lon));
	}

	/**
	 * 发一条带网络图片地址的微博，lat/lon 为发布位置。
	 */
	public void uploadUrlText(String content, String imageUrl, String lat, String lon, WeiboListener listener) {
		lastPic = null;
		answer(new UploadUrlListener(this, listener), status(content, imageUrl, lat, lon));
	}

	/** 记下发出的微博，返回它的 JSON */
	private String status(String content, String imageUrl, String lat, String lon) {
		PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
		try {
			JSONObject user = new JSONObject().put("id", pUtil.getString("SINA_UID", ""))
					.put("name", pUtil.getString("SINA_USER_NAME", ""));
			lastStatus = new JSONObject().put("id", System.currentTimeMillis()).put("text", content)
					.put("original_pic", imageUrl).put("lat", lat).put("lon", lon).put("user", user);
		} catch (JSONException e) {
			LogUtil.error(TAG, "status JSONException e " + e.toString());
		}
		return String.valueOf(lastStatus);
	}

	private void answer(final RequestListener requestListener, final String response) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				requestListener.onComplete(response);
			}
		});
	}
}
