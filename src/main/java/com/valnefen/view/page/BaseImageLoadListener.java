/*
 * Routes the image loader's callbacks back to the activity: failure, completion and cancellation
 * each call onLoadComplete with the URL, path, name, width and height captured at construction.
 * Only completion stores the loaded bitmap in activity.bitmap first. As a result, onLoadComplete
 * sees the new bitmap on success and whatever bitmap was already there on failure or cancellation.
 */
package com.valnefen.view.page;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valnefen.utils.LogUtil;

class BaseImageLoadListener implements ImageLoadingListener {
	final BaseActivity activity;
	private final String imageUrl;
	private final String localPath;
	private final String fileName;
	private final int width;
	private final int height;

	BaseImageLoadListener(BaseActivity activity, String imageUrl, String localPath, String fileName, int width, int height) {
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.localPath = localPath;
		this.fileName = fileName;
		this.width = width;
		this.height = height;
	}

	/**
	 * Nothing happens at the start; the activity is notified only when loading ends.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		LogUtil.error(BaseActivity.TAG, "loadImg Failed " + failReason.toString());
		activity.onLoadComplete(imageUrl, localPath, fileName, width, height);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The bitmap is stored before onLoadComplete runs, so that method can read it from the
		// activity.
		activity.bitmap = loadedImage;
		activity.onLoadComplete(imageUrl, localPath, fileName, width, height);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		LogUtil.error(BaseActivity.TAG, "loadImg Cancelled ");
		activity.onLoadComplete(imageUrl, localPath, fileName, width, height);
	}
}
