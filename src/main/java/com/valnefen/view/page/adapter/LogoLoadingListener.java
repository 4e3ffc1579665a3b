/*
 * Shows the bundled R.drawable.ic_logo image in place of a wallet logo that fails to load. Every
 * other loading event keeps SimpleImageLoadingListener's empty handling.
 */
package com.valnefen.view.page.adapter;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnefen.R;

//监听钱包logo加载，加载失败时显示本地logo
class LogoLoadingListener extends SimpleImageLoadingListener{
	
	final SearchResultAdapter adapter;
	
	LogoLoadingListener(SearchResultAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The view passed in must be an ImageView, or the cast throws.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
		((ImageView) view).setImageResource(R.drawable.ic_logo);
	}
}
