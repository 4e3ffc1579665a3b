/*
 * Shows a progress bar while an ad pager image loads and hides it when loading ends, whether it
 * fails or succeeds.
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
class AdPagerLoadingListener extends SimpleImageLoadingListener{
	
	final AdPagerAdapter adapter;

	private final ProgressBar progressBar;
	
	AdPagerLoadingListener(AdPagerAdapter adapter,ProgressBar progressBar) {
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
		// The bitmap is shown as the view's background rather than its image, and the image is
		// cleared first so only the background displays; the view must be an ImageView.
		progressBar.setVisibility(View.GONE);
		((ImageView) view).setImageBitmap(null);
		((ImageView) view).setBackgroundDrawable(new BitmapDrawable(loadedImage));
	}
}
