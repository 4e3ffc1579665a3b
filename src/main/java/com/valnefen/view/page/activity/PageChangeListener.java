/*
 * Pager listener for the goods detail image gallery. It stores the selected page in imgPosition
 * and shows only the side arrows that lead to another image.
 */
package com.valnefen.view.page.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final GoodsDetailActivity activity;

    PageChangeListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        activity.imgPosition = arg0;
        // With more than one image, the left arrow hides on the first page and the right arrow on
        // the last. With 3 images, page 0 shows only the right arrow, page 2 only the left, and
        // page 1 both. With no list, or a list of one or zero images, both arrows stay hidden.
        if (activity.contentImgs != null && activity.contentImgs.size() > 1) {
            if (arg0 == 0) {
                activity.leftView.setVisibility(View.GONE);
                activity.rightView.setVisibility(View.VISIBLE);
            } else if (arg0 == activity.contentImgs.size() - 1) {
                activity.leftView.setVisibility(View.VISIBLE);
                activity.rightView.setVisibility(View.GONE);
            } else {
                activity.leftView.setVisibility(View.VISIBLE);
                activity.rightView.setVisibility(View.VISIBLE);
            }
        } else {
            activity.leftView.setVisibility(View.GONE);
            activity.rightView.setVisibility(View.GONE);
        }
    }

}
