/*
 * Extends ScrollView so that a focused child never causes scrolling and every scroll change goes
 * to an optional ScrollListener. Only while footer mode is on, reaching the bottom or the top is
 * also reported to an OnBorderListener. The bottom report is held back while currentState equals
 * REFRESHING.
 */
package com.valnefen.view.page.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.valnefen.view.page.hotsale.OnBorderListener;

public class MyScrollView extends ScrollView{
	private ScrollListener mScrollListener;
	private OnBorderListener onBorderListener;
	private static final int PULL_DOWN_STATE = 1;
	private static final int REFRESHING = 4;
	/**
	 * Holds whatever setCurrentState last passed; only the value 4 (REFRESHING) changes behaviour.
	 */
	private int currentState = PULL_DOWN_STATE;
	private boolean isShowFooter;

	public MyScrollView(Context context) {
		super(context);
	}
	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/** 子视图获取焦点时不自动滚动 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

	public boolean isShowFooter() {
		return isShowFooter;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (mScrollListener != null) {
			mScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
		// Border checks run on every scroll event, so onBottom or onTop can fire many times in a
		// row.
		if(isShowFooter) {
			doOnBorderListener();
		}
	}

	/** 滚动变化监听 */
	public static interface ScrollListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public void setScrollListener(ScrollListener mScrollListener) {
		this.mScrollListener = mScrollListener;
	}

	// 设置OnBorderListener
	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	public void setShowFooter(boolean isShowFooter) {
		this.isShowFooter = isShowFooter;
	}

	private void doOnBorderListener() {
		View childView = getChildAt(0);
		// 底部判断
		if (currentState != REFRESHING && childView != null
				&& childView.getMeasuredHeight() <= getScrollY() + getHeight()) {
			if (onBorderListener != null) {
				onBorderListener.onBottom();
			}
		} else if (getScrollY() == 0) {
			// 顶部判断
			if (onBorderListener != null) {
				// The top is tested only when the bottom test fails. So content shorter than the
				// view reports bottom rather than top at scrollY 0, and while REFRESHING a bottom
				// position falls through to this test.
				onBorderListener.onTop();
			}
		}
	}

}
