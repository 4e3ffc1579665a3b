/*
 * Shares a link card to QQ or Qzone through the Tencent SDK. A single static Tencent object is
 * created from mAppid by the first constructor call and then reused. getInstance builds a new
 * wrapper when the wrapper or that object is null. The two share methods record the share type and
 * the activity, build a Bundle with the title, summary, target URL, image and app name, and hand
 * qqShareListener to the SDK.
 */
package com.valnefen.view.page.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 腾讯QQ分享
 * 
 * 
 */
public class TencentQQShare {

	private static TencentQQShare mTencentShare = null;
	/**
	 * Static, so every wrapper shares it; only the constructor creates it, and only when it is
	 * null.
	 */
	public static Tencent mTencent;
	public static final String mAppid = "YOUR_QQ_APP_ID";
	/**
	 * Static, so the listener set through any instance is the one in effect for all instances.
	 */
	static OnShareListener mOnShareListener;
	/**
	 * Set to 5 by onClickShare and to 7 by onClickShareQzone.
	 */
	int shareType;

	Handler mHandler;

	Activity mActivity;

	public TencentQQShare(Context context) {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppid, context);
		}
	}

	public static TencentQQShare getInstance(Context context) {
		synchronized (TencentQQShare.class) {
			// mTencent is checked as well, so once it is cleared the next call builds both again.
			if (mTencentShare == null || mTencent == null) {
				mTencentShare = new TencentQQShare(context);
			}
		}
		return mTencentShare;
	}

	public Tencent getmTencent() {
		return mTencent;
	}

	/**
	 * 分享到手机QQ
	 * 
	 * @param activity
	 * @param title
	 * @param summary
	 * @param targetUrl
	 * @param imageUrl
	 * @param appName
	 */
	public void onClickShare(Activity activity, String title, String summary, String targetUrl, String imageUrl, String appName) {
		shareType = 5;
		mActivity = activity;
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl); // 这条分享消息被好友点击后的跳转URL。
		params.putString("imageUrl", imageUrl);
		params.putString("appName", appName);
		mTencent.shareToQQ(mActivity, params, qqShareListener);
	}

	/**
	 * 分享到qq空间
	 * 
	 * @param activity
	 * @param title
	 * @param summary
	 * @param targetUrl
	 * @param imageUrl
	 * @param appName
	 */
	public void onClickShareQzone(Activity activity, String title, String summary, String targetUrl, String imageUrl, String appName) {
		shareType = 7;
		mActivity = activity;
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl); // 这条分享消息被好友点击后的跳转URL。
		// Qzone receives the image as a string list under the same key, here holding only
		// imageUrl.
		ArrayList<String> imgUrlList = new ArrayList<String>();
		imgUrlList.add(imageUrl);
		params.putStringArrayList("imageUrl", imgUrlList);
		params.putString("appName", appName);
		mTencent.shareToQzone(mActivity, params, qqShareListener);
	}

	public void onDestroy() {
		if (mTencent != null) {
			mTencent.a();
		}
	}

	public void setOnShareListener(OnShareListener onShareListener) {
		mOnShareListener = onShareListener;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Created during field initialisation with this instance, and passed to both share calls.
	 */
	IUiListener qqShareListener = new QqShareListener(this);

}
