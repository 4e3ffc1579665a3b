/*
 * Builds one TextView tab per ViewPager page inside a horizontal LinearLayout and links the two,
 * so a tapped tab switches the pager and a page change reselects its tab. setViewPager must be
 * called after the pager has an adapter. It rebuilds the tabs and registers mPageListener, which
 * calls select and then passes each callback on to any listener given to setOnPageChangeListener.
 * select recolours the tabs, scrolls the chosen one toward the centre and stores mCurrentPosition,
 * which onDraw uses to paint the indicator under that tab.
 */
package com.valnefen.view.page.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签条: 每页一个标题, 点击切页, 当前页标题变色并在下方画指示线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int SELECTED_COLOR = Color.parseColor("#ff5000");
	private final LinearLayout mTabsContainer;
	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;
	private final int mTabPadding;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener;
	private int mCurrentPosition;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// Makes sure onDraw runs, so the indicator line gets painted.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		// Sizes are in dp converted to pixels: at density 2 the indicator is 4 px high and each
		// tab has 24 px of padding on both sides.
		mIndicatorHeight = (int) (2 * density);
		mTabPadding = (int) (12 * density);
		mIndicatorPaint.setColor(SELECTED_COLOR);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The listener receives every pager callback after the strip has handled it; null stops the
	 * forwarding.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	/** 选中标签跟着页面走, 再转给外部监听 */
	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			select(position);
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}
	};

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// 多次设置时只挂一个监听
		pager.removeOnPageChangeListener(mPageListener);
		pager.addOnPageChangeListener(mPageListener);
		mTabsContainer.removeAllViews();
		// The pager needs an adapter before this call, since getAdapter() is used without a check.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			// A final copy of i for the click listener, which reads mPager only at click time.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Weight 1 splits any spare width equally among the tabs when fillViewport stretches
			// the container beyond their content.
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Colours the tab for the pager's current page right away, because onPageSelected fires
		// only for later changes.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		mCurrentPosition = position;
		// Every child of the container is cast to TextView, so only tabs made by setViewPager may
		// be added to it.
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : Color.DKGRAY);
		}
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			// This is the scroll x that centres the tab. For a tab at left 400 and width 100 in a
			// 300-wide strip, 400 - (300 - 100) / 2 = 300.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		// Requests a redraw so onDraw moves the indicator to mCurrentPosition.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		if (tab != null) {
			// The indicator spans the selected tab from left to right and fills the strip's bottom
			// mIndicatorHeight pixels; tab edges are in the container's coordinates, and the
			// container starts at x 0.
			canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
		}
	}
}
