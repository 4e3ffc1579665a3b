/*
 * Advances the fragment's ad carousel one page for each message 1, wrapping from the last ad back
 * to the first. Each step schedules the next one on the fragment's viewHandler five seconds later.
 * Rotation stops when the ad list is null or empty, or when the fragment's isRunning flag is
 * false.
 */
package com.valnefen.view.page.org;

import android.os.Handler;
import android.os.Message;

import com.valnefen.utils.LogUtil;

/** 刷新轮播广告handler */
class AdCarouselHandler extends Handler {

	final OrgListFragment fragment;
	
	AdCarouselHandler(OrgListFragment outerContext) {
		this.fragment = outerContext;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (fragment.adInfos == null || fragment.adInfos.size() <= 0) {
				removeMessages(1);
				return;
			}
			int size = fragment.adInfos.size();
			int currentItem = fragment.viewPager.getCurrentItem();
			// With 3 ads, current item 2 gives 2 + 1 == 3, so toItem wraps to 0; current item 1
			// gives toItem 2.
			int toItem = currentItem + 1 == size ? 0 : currentItem + 1;
			LogUtil.debug("OrgListFragment", "toItem ---------" + toItem + "; isRunning=" + fragment.isRunning);
			if (fragment.isRunning) {
				// The wrap back to page 0 is set without smooth scrolling, so it jumps straight
				// there instead of animating back across every page; forward steps animate.
				if (toItem == 0) {
					  fragment.viewPager.setCurrentItem(toItem, false);
				} else {
					fragment.viewPager.setCurrentItem(toItem, true);
				}
				fragment.viewHandler.sendEmptyMessageDelayed(1, 5000);
			} else {
				removeMessages(1);
			}
			break;
		default:
			break;
		}
	}
}
