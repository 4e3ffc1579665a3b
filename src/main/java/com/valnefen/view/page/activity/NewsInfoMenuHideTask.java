/*
 * Hides the news menu layout. It sets the layout to GONE, then plays a 500 ms fade from full to
 * zero opacity on it.
 */
package com.valnefen.view.page.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

class NewsInfoMenuHideTask implements Runnable {
	final NewsInfoActivity activity;
	
	NewsInfoMenuHideTask(NewsInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.menuLay.setVisibility(View.GONE);
		// Passing true makes the set share its interpolator with the fade.
		AnimationSet set = new AnimationSet(true);
		Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(500);
		set.addAnimation(alphaAnimation);
		activity.menuLay.startAnimation(set);
	}
}
