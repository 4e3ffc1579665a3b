/*
 * Shares a text with a picture to Sina Weibo. initSinaWeibo checks for a saved access token: with
 * one it validates the session through SinaPicInitListener, and without one it runs ssoAuth; both
 * paths end in send. send uploads through SinaWeiboUtil and reports through SinaPicSendListener.
 * Progress and errors reach the Handler given to setmHandler as 161, 162 and 156, so that Handler
 * must be set before ssoAuth or send.
 */
package com.valnefen.view.page.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.NetUtil;
import com.valnefen.view.page.share.sina.PreferenceUtil;
import com.valnefen.view.page.share.sina.SinaWeiboUtil;

public class SinaPicShare {

	Context mContext;
	private static SinaPicShare mShare = null;

	private SinaWeiboUtil weiboUtil;

	Handler mHandler;

	OnShareListener onShareListener;

	public SinaPicShare(Context context) {
		this.mContext = context;
		if (weiboUtil == null) {
			weiboUtil = SinaWeiboUtil.getInstance(mContext);
		}
	}

	public OnShareListener getOnShareListener() {
		return onShareListener;
	}

	public void initSinaWeibo(String text, Bitmap bitmap) {
		PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
		String token = pUtil.getString("SINA_ACCESS_TOKEN", "");
		if (!TextUtils.isEmpty(token)) {
			weiboUtil.initSinaWeibo(new SinaPicInitListener(this, text, bitmap));
		} else {
			// 进行授权认证
			ssoAuth(text, bitmap);
		}
	}

	public void logout() {
		weiboUtil.logout(new SinaPicLogoutListener(this));
	}

	/**
	 * Clears the references this instance holds; call it last, since send, ssoAuth and logout use
	 * the cleared fields.
	 */
	public void onDestroy() {
		mContext = null;
		mShare = null;
		onShareListener = null;
		mHandler = null;
		weiboUtil = null;
	}

	public void send(String text, Bitmap bitmap) {
		// 162 is posted before the upload starts; adding "" turns each AppUrlConfig value into a
		// String, and a null value becomes "null".
		mHandler.sendEmptyMessage(162);
		weiboUtil.upload(text, bitmap, AppUrlConfig.onlineGoodsUrl + "", AppUrlConfig.shopCartUrl + "",
				new SinaPicSendListener(this));
	}

	public void setOnShareListener(OnShareListener onShareListener) {
		this.onShareListener = onShareListener;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void ssoAuth(String text, Bitmap bitmap) {
		// 161 is posted even when offline, so the handler receives it before the no-network toast
		// appears.
		mHandler.sendEmptyMessage(161);
		if (NetUtil.isNetworkAvailable(mContext)) {
			weiboUtil.auth(new SinaPicAuthListener(this, text, bitmap));
		} else {
			Toast toast = Toast.makeText(mContext, mContext.getString(R.string.contact_network_no_net_tip),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public void webAuth() {
	}

}
