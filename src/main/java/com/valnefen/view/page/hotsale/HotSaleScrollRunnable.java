/*
 * Scrolls the fragment's scrollView smoothly down by 40 dp from its current offset, converted to
 * pixels for the device density.
 */
package com.valnefen.view.page.hotsale;

import com.valnefen.utils.DensityUtil;

class HotSaleScrollRunnable implements Runnable {

    final HotSaleListFragment fragment;

    HotSaleScrollRunnable(HotSaleListFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        fragment.scrollView.smoothScrollTo(0, fragment.scrollView.getScrollY() + DensityUtil.dip2px(fragment.getActivity(), 40.0F));
    }
}
