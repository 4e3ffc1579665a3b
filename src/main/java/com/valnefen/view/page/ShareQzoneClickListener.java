/*
 * Holds the share title, content, image URL and target URL fixed at construction and, on each
 * click, passes them unchanged to the activity's shareToQzone.
 */
package com.valnefen.view.page;

import android.view.View;

class ShareQzoneClickListener implements View.OnClickListener{

	final BaseActivity activity;
	
	private final String targetUrl;
	private final String imageUrl;
	private final String title;
	private final String content;
	ShareQzoneClickListener(BaseActivity baseActivity, String title,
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
		activity.shareToQzone(title, content, imageUrl, targetUrl);
	}

}
