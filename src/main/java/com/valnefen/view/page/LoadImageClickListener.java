/*
 * Holds share texts and URLs fixed at construction and, on each click, passes them to the
 * activity's loadImg with the extra arguments 2 and 0.
 */
package com.valnefen.view.page;

import android.view.View;

class LoadImageClickListener implements View.OnClickListener {

	final BaseActivity activity;
	private final String imageUrl;
	private final String targetUrl;
	private final String title;
	private final String content;

	LoadImageClickListener(BaseActivity baseActivity, String title,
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
		// Differs from LoadImageAltClickListener only in the last argument, 0 instead of 1.
		activity.loadImg(title, content, imageUrl, targetUrl, 2, 0);
	}

}
