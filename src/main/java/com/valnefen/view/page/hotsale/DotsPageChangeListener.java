/*
 * Keeps the index fragment's page dots in step with the ad pager. On each page selection, the
 * selected dot gets the red background and every other dot the white one. The scroll and state
 * callbacks are not used.
 */
package com.valnefen.view.page.hotsale;

import android.support.v4.view.ViewPager;

import com.valnefen.R;

class DotsPageChangeListener implements ViewPager.OnPageChangeListener {
	final IndexFragment fragment;

	DotsPageChangeListener(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		for (int i = 0; i < fragment.dots.length; i++) {
			fragment.dots[arg0].setBackgroundResource(R.drawable.dian_red);
			if (arg0 != i) {
				fragment.dots[i].setBackgroundResource(R.drawable.dian_white);
			}
		}
	}
}
