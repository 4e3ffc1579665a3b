/*
 * A click listener that captures an image's URL, local path, file name and folder name, and on
 * each click passes them to the activity's loadImg with the fixed trailing arguments 1 and 0.
 */
package com.valnefen.view.page;

import android.view.View;

class BaseImageClickListener implements View.OnClickListener {
	final BaseActivity activity;
	private final String imageUrl;
	private final String localPath;
	private final String fileName;
	private final String folderName;

	BaseImageClickListener(BaseActivity activity, String imageUrl, String localPath, String fileName, String folderName) {
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.localPath = localPath;
		this.fileName = fileName;
		this.folderName = folderName;
	}

	@Override
	public void onClick(View v) {
		activity.loadImg(imageUrl, localPath, fileName, folderName, 1, 0);
	}
}
