/*
 * Exposes one method to page JavaScript that opens the big-image screen for a given image URL.
 */
package com.valnefen.view.page;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.valnefen.utils.LogUtil;
import com.valnefen.view.page.user.BigImageViewActivity;

/**
 * 供网页调用的接口，用于打开大图页面。
 *
 */
public class ClientJSexpand {
	
	private final static String TAG = "ClientJSexpand";
	
	private Context mContext;
	
	public ClientJSexpand (Context ctx) {
		mContext = ctx;
	}

	/**
	 * 
	 * @param url 图片的url
	 */
	@JavascriptInterface
	public void clickOnAndroid (String url) {
		// The URL is logged and passed on unchanged under the extra key imgurl.
		LogUtil.debug(TAG, "url = " + url);
		Intent intent = new Intent(mContext,BigImageViewActivity.class);
		intent.putExtra("imgurl", url);
		mContext.startActivity(intent);
	}
	
	
}
