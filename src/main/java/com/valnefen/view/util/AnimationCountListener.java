/*
 * Counts the animations running on a shared AnimationUtil: each start adds one to its number and
 * each end takes one away. When an end brings the count to zero, the util is marked clean and
 * message 261 is posted.
 */
package com.valnefen.view.util;

import android.view.animation.Animation;

/**
 * 动画侦听
 */
class AnimationCountListener implements Animation.AnimationListener {

    final AnimationUtil animationUtil;

    AnimationCountListener(AnimationUtil animationUtil) {
        this.animationUtil = animationUtil;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.animationUtil.number--;
        if (this.animationUtil.number == 0) {
            this.animationUtil.isClean = true;
            this.animationUtil.mHandler.sendEmptyMessage(261);
        }
        // Posted on every end. On the last end it follows 261, so that handler receives 261 first.
        this.animationUtil.mHandler.sendEmptyMessage(260);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

        this.animationUtil.number++;
    }

};
