/*
 * A click listener bound to one link at construction; every click hands that same link to the
 * activity's copyLink.
 */
package com.valnefen.view.page;

import android.view.View;

class BaseCopyLinkClickListener implements View.OnClickListener {
	final BaseActivity activity;
	private final String link;

	BaseCopyLinkClickListener(BaseActivity activity, String link) {
		this.activity = activity;
		this.link = link;
	}

	@Override
	public void onClick(View v) {
		activity.copyLink(link);
	}
}
