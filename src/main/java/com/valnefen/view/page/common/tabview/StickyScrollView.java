package com.valnefen.view.page.common.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valnefen.view.page.common.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带吸顶的 MyScrollView: tag 为 "sticky" 的子view滚过顶部后画在顶部不动, 点它的事件也转给它。
 * 后一个吸顶view上来时把前一个顶上去。
 */
public class StickyScrollView extends MyScrollView {
	private static final String STICKY_TAG = "sticky";
	private final List<View> mStickyViews = new ArrayList<View>();
	private final Runnable mRedrawTask = new StickyRedrawTask(this);
	View mCurrentStickyView;
	int mStickyViewTopOffset;
	private boolean mRedirectTouches;

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mStickyViews.clear();
		if (getChildCount() > 0) {
			findStickyViews(getChildAt(0));
		}
		updateStickyView();
	}

	private void findStickyViews(View v) {
		if (STICKY_TAG.equals(v.getTag())) {
			mStickyViews.add(v);
		} else if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				findStickyViews(group.getChildAt(i));
			}
		}
	}

	/** view 在滚动内容里的顶部位置 */
	private int getTopInContent(View v) {
		int top = 0;
		while (v != this && v != null) {
			top += v.getTop();
			v = (View) v.getParent();
		}
		return top;
	}

	private void updateStickyView() {
		View sticky = null;
		int offset = 0;
		for (View v : mStickyViews) {
			int top = getTopInContent(v) - getScrollY();
			if (top < 0) {
				sticky = v;
			} else if (sticky != null) {
				// 下一个吸顶view把当前的往上顶
				offset = Math.min(0, top - sticky.getHeight());
				break;
			}
		}
		mStickyViewTopOffset = offset;
		if (sticky != mCurrentStickyView) {
			mCurrentStickyView = sticky;
			removeCallbacks(mRedrawTask);
			if (sticky != null) {
				post(mRedrawTask);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateStickyView();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mRedrawTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentStickyView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft() + mCurrentStickyView.getLeft(), getScrollY() + mStickyViewTopOffset);
			canvas.clipRect(0, 0, mCurrentStickyView.getWidth(), mCurrentStickyView.getHeight());
			mCurrentStickyView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mRedirectTouches = mCurrentStickyView != null
					&& ev.getY() < mCurrentStickyView.getHeight() + mStickyViewTopOffset;
		}
		if (mRedirectTouches && mCurrentStickyView != null) {
			// 画在顶部的位置 -> 它在内容里的真实位置
			ev.offsetLocation(0, getTopInContent(mCurrentStickyView) - getScrollY() - mStickyViewTopOffset);
		}
		return super.dispatchTouchEvent(ev);
	}
}
