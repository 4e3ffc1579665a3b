/*
 * Counts running animations on a shared AnimationUtil: each start adds one to number, each end
 * subtracts one, and reaching zero sets isClean and sends message 261 before the 260 sent on every
 * end.
 */
package com.valnefen.view.util;

import android.view.animation.Animation;

class AnimationCounterListener implements Animation.AnimationListener{
	final AnimationUtil animationUtil;
	
	AnimationCounterListener(AnimationUtil animationUtil) {
		this.animationUtil = animationUtil;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animationUtil.number--;
		// 当所有动画执行完后，置标记为true
		if (animationUtil.number == 0) {
			animationUtil.isClean = true;
			animationUtil.mHandler.sendEmptyMessage(261);
		}
		animationUtil.mHandler.sendEmptyMessage(260);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// 当其中一个动画开始，动画计数器加1 
		animationUtil.number++;
	}
}
