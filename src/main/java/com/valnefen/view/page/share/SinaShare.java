/*
 * Shares two text parts to Sina Weibo, normally through the shared instance that getInstance
 * returns. initSinaWeibo uses a saved access token to validate the session; without a token,
 * ssoAuth authorizes, and SinaAuthListener then calls send. send uploads the texts with two
 * AppUrlConfig values. The Handler given to setmHandler receives 161 when authorization starts,
 * 162 before the upload and 156 on errors.
 */
package com.valnefen.view.page.share;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.NetUtil;
import com.valnefen.view.page.share.sina.PreferenceUtil;
import com.valnefen.view.page.share.sina.SinaWeiboUtil;

public class SinaShare {

	Context mContext;
	private static SinaShare mShare = null;
	Handler mHandler;

	OnShareListener onShareListener;

	public SinaShare(Context context) {
		this.mContext = context;
	}

	/**
	 * The Context from the first call is kept, and contexts passed on later calls are ignored.
	 */
	public static SinaShare getInstance(Context context) {
		synchronized (SinaShare.class) {
			if (mShare == null) {
				mShare = new SinaShare(context);
			}
		}
		return mShare;
	}
	public OnShareListener getOnShareListener() {
		return onShareListener;
	}
	public void initSinaWeibo(String shareText, String shareText2) {
		PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
		String token = pUtil.getString("SINA_ACCESS_TOKEN", "");
		if (!TextUtils.isEmpty(token)) {
			SinaWeiboUtil.getInstance(mContext).initSinaWeibo(new SinaAuthListener2(this, shareText, shareText2));
		} else {
			// 进行授权认证
			ssoAuth(shareText, shareText2);
		}
	}

	public void logout() {
		SinaWeiboUtil.getInstance(mContext).logout(new SinaResultListener(this));
	}

	public void send(String shareText, String shareText2) {
		// The handler must be set before this call, because 162 is posted before the upload
		// starts.
		mHandler.sendEmptyMessage(162);
		SinaWeiboUtil.getInstance(mContext).uploadUrlText(shareText,  
				shareText2, AppUrlConfig.onlineGoodsUrl + "",
				AppUrlConfig.shopCartUrl + "", new SinaShareListener(this));
	}

	public void setOnShareListener(OnShareListener onShareListener) {
		this.onShareListener = onShareListener;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void ssoAuth(String shareText, String shareText2) {
		// 161 is posted even when offline, before the no-network toast appears.
		mHandler.sendEmptyMessage(161);
		if (NetUtil.isNetworkAvailable(mContext)) {
			SinaWeiboUtil.getInstance(mContext).auth(new SinaAuthListener(this, shareText, shareText2));
		} else {
			Toast toast = Toast.makeText(mContext, mContext.getString(R.string.contact_network_no_net_tip), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public void webAuth() {
	}

}
