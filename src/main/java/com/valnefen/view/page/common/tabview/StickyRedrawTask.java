/*
 * Repeatedly invalidates the area of the StickyScrollView covered by its current sticky view, so
 * that area is redrawn while scrolling.
 */
package com.valnefen.view.page.common.tabview;

class StickyRedrawTask implements Runnable {
	final StickyScrollView stickyScrollView;

	StickyRedrawTask(StickyScrollView stickyScrollView) {
		this.stickyScrollView = stickyScrollView;
	}

	@Override
	public void run() {
		if (stickyScrollView.mCurrentStickyView != null) {
			int l = stickyScrollView.mCurrentStickyView.getLeft();
			int t = stickyScrollView.mCurrentStickyView.getTop();
			int r = stickyScrollView.mCurrentStickyView.getRight();
			// The bottom edge adds the scroll offset and mStickyViewTopOffset to the sticky view's
			// height, e.g. scrollY 300, height 50 and offset 10 give 360.
			int b = stickyScrollView.getScrollY() + stickyScrollView.mCurrentStickyView.getHeight()
					+ stickyScrollView.mStickyViewTopOffset;
			stickyScrollView.invalidate(l, t, r, b);
		}

		// Reposted unconditionally, so once started it runs every 16 ms even while no sticky view
		// is set.
		stickyScrollView.postDelayed(this, 16);
	}
}
