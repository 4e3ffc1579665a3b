/*
 * Holds the share title, content, image URL and target URL fixed at construction and, on each
 * click, passes them unchanged to the activity's shareQQ.
 */
package com.valnefen.view.page;

import android.view.View;

class ShareQQClickListener implements View.OnClickListener {

	final BaseActivity activity;

	private final String targetUrl;
	private final String imageUrl;
	private final String title;
	private final String content;

	ShareQQClickListener(BaseActivity baseActivity, String title,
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
		activity.shareQQ(title, content, imageUrl, targetUrl);

	}

}
