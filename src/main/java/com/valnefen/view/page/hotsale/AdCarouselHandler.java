/*
 * Advances the index fragment's ad pager one page every 5000 ms while the fragment reports it is
 * running, wrapping from the last page back to the first.
 */
package com.valnefen.view.page.hotsale;

import android.os.Handler;
import android.os.Message;

class AdCarouselHandler extends Handler {
	final IndexFragment fragment;

	AdCarouselHandler(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (fragment.adInfos != null && fragment.adInfos.size() > 0) {
				int item = fragment.adInfos.size();
				int cur = fragment.mPager.getCurrentItem();
				int next = 0;
				// With 3 ads, page 2 gives 2 + 1 == 3, so next wraps to 0; page 1 gives next 2.
				if (cur + 1 == item) {
					next = 0;
				} else {
					next = cur + 1;
				}
				// When not running, no follow-up message is sent, so the cycle stops until message
				// 1 is posted again.
				if (fragment.isRunning) {
					if (next == 0) {
						// The wrap back to page 0 jumps without animation; forward steps animate.
						fragment.mPager.setCurrentItem(next, false);
					} else {
						fragment.mPager.setCurrentItem(next, true);
					}

					fragment.viewHandler.sendEmptyMessageDelayed(1, 5000);
				}
			} else {
				// With no ads, pending ticks queued on this handler are dropped.
				this.removeMessages(1);
			}

			break;

		default:
			break;
		}
	}
}
