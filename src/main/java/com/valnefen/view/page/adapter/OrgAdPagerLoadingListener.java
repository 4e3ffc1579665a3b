/*
 * Shows a progress bar while an OrgAdPagerAdapter page image loads and hides it when loading ends.
 * On success, it puts the bitmap on the page's ImageView.
 */
package com.valnefen.view.page.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

//监听图片加载
class OrgAdPagerLoadingListener extends SimpleImageLoadingListener{
	
	final OrgAdPagerAdapter adapter;

	private final ProgressBar progressBar;
	
	OrgAdPagerLoadingListener(OrgAdPagerAdapter adapter,ProgressBar progressBar) {
		this.adapter = adapter;
		this.progressBar = progressBar;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
		// Every failure type gets the same handling: nothing beyond hiding the progress bar after
		// the switch.
		switch (failReason.getType()) {
		case IO_ERROR:
			break;
		case DECODING_ERROR://图片解码错误
			break;
		case NETWORK_DENIED:
			break;
		case OUT_OF_MEMORY://内存不足
			break;
		case UNKNOWN://未知错误
			break;
		}
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Unlike the AdPager listener, this one sets the same bitmap as both the image and the
		// background of the view, which must be an ImageView.
		progressBar.setVisibility(View.GONE);
		((ImageView) view).setImageBitmap(loadedImage);
		((ImageView) view).setBackgroundDrawable(new BitmapDrawable(loadedImage));
	}
}
