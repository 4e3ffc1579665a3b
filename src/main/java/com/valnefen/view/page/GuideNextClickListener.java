/*
 * A click listener that moves the guide's view pager to index 1, the second page.
 */
package com.valnefen.view.page;

import android.view.View;

class GuideNextClickListener implements View.OnClickListener {
	final GuideActivity activity;

	GuideNextClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(1);
	}
}
