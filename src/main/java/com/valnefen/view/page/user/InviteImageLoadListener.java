/*
 * Fits the loaded invite image to the screen width of InviteInstallActivity while keeping its
 * aspect ratio; the cancelled, failed and started callbacks do nothing.
 */
package com.valnefen.view.page.user;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class InviteImageLoadListener implements ImageLoadingListener{

	final InviteInstallActivity activity;
	
	InviteImageLoadListener(InviteInstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap arg2) {
		
		// The ratio is width over height as a float; for example, an 800x400 bitmap gives 2.0, so
		// a 1080-wide screen gets a height of 540.
		float radito = arg2.getWidth() / (float) arg2.getHeight();
		float height = activity.screenWidth / radito;
		// The height is cast to int, which truncates it, and the params are kept on the activity
		// as well as applied to the image view.
		activity.params = new LinearLayout.LayoutParams(activity.screenWidth,(int)height);
		activity.imgView.setLayoutParams(activity.params);
		activity.imgView.setImageBitmap(arg2);
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason arg1) {
		
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

}
