/*
 * Holds share texts and URLs fixed at construction and, on each click, passes them to the
 * activity's loadImg with the extra arguments 2 and 1.
 */
package com.valnefen.view.page;

import android.view.View;

class LoadImageAltClickListener implements View.OnClickListener {

	final BaseActivity activity;
	private final String imageUrl;
	private final String targetUrl;
	private final String title;
	private final String content;

	LoadImageAltClickListener(BaseActivity baseActivity, String title,
			String content, String imgUrl, String targetUrl) {
		super();
		activity = baseActivity;
		this.title = title;
		this.content = content;
		this.imageUrl = imgUrl;
		this.targetUrl = targetUrl;
	}

	@Override
	public void onClick(View v) {
		// Differs from LoadImageClickListener only in the last argument, 1 instead of 0.
		activity.loadImg(title, content, imageUrl, targetUrl, 2, 1);
	}

}
