/*
 * A click listener fixed to one long URL and title at construction; each click passes that same
 * pair to the activity's getShortUrl.
 */
package com.valnefen.view.page;

import android.view.View;

class BaseShortUrlClickListener implements View.OnClickListener {
	final BaseActivity activity;
	private final String longUrl;
	private final String title;

	BaseShortUrlClickListener(BaseActivity activity, String longUrl, String title) {
		this.activity = activity;
		this.longUrl = longUrl;
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		activity.getShortUrl(longUrl, title);
	}
}
