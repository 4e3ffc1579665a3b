/*
 * Vertical layout that adds a refresh header as child 0; its inflated children follow, and it
 * treats the last one as the content pager and the one before it as the navigation bar.
 * onInterceptTouchEvent uses the distance from the down event to decide whether a drag belongs to
 * this layout. onTouchEvent then either scrolls the whole layout between 0 and mTopViewHeight or,
 * at scroll 0, grows the header. Releasing after the header reaches mBarHeight starts a refresh;
 * onHeaderRefreshComplete must be called to close the header and allow the next pull.
 */
package com.valnefen.view.page.common;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 顶部(广告) + 导航条 + ViewPager。上滑时先把顶部(mTopViewHeight)滚走, 导航条停在最上面;
 * 到顶后再下拉出现刷新头部, 松手通知 OnHeaderRefreshListener。
 */
public class StickyNavLayout extends LinearLayout {
	private final TextView mHeaderView;
	private final int mBarHeight;
	private final int mTouchSlop;
	/**
	 * Stays 0 until setmTopViewHeight is called; at 0 no upward drag is intercepted and the scroll
	 * stays pinned at 0.
	 */
	private int mTopViewHeight;
	private boolean mRefreshing;
	/**
	 * mLastY is updated on every move to give step deltas, while mDownY stays at the down position
	 * for the slop test.
	 */
	private float mLastY;
	private float mDownY;
	/**
	 * Header height in pixels built up during the current drag; it is reset on release.
	 */
	private int mPull;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 50 dp: the pull needed to trigger a refresh, and also the header height while
		// refreshing.
		mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextColor(Color.GRAY);
		// Added in the constructor, so it comes before every child inflated from XML.
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// ViewPager 高度 = 整体高度 - 导航条高度, 顶部滚走后正好占满
		int count = getChildCount();
		// The header, bar and pager must all be present; with fewer children the default
		// measurement stands.
		if (count < 3) {
			return;
		}
		View pager = getChildAt(count - 1);
		// With this view 1000 px tall and a 120 px bar, the pager is measured at exactly 880 px,
		// so once the top is scrolled away the bar and pager fill the view.
		int height = getMeasuredHeight() - getChildAt(count - 2).getMeasuredHeight();
		pager.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
	}

	public void setmTopViewHeight(int topViewHeight) {
		mTopViewHeight = topViewHeight;
		// Keeps the current scroll inside the new range when the top area shrinks.
		if (getScrollY() > topViewHeight) {
			scrollTo(0, topViewHeight);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		setHeader(0, "");
	}

	private void setHeader(int height, String text) {
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.setText(text);
		mHeaderView.requestLayout();
	}

	/** 当前页里的内容还能否往上滚 */
	private boolean innerCanScrollUp(View v) {
		// Walks down the view tree and returns true if this view or any descendant can scroll up.
		// Inside a ViewPager it checks only the page whose left edge equals the pager's scrollX,
		// the one on screen.
		if (v.canScrollVertically(-1)) {
			return true;
		}
		if (v instanceof ViewPager) {
			ViewPager pager = (ViewPager) v;
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				if (page.getLeft() == pager.getScrollX()) {
					return innerCanScrollUp(page);
				}
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (innerCanScrollUp(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// onTouchEvent ignores ACTION_DOWN, so mLastY gets its starting value here.
			mDownY = mLastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getRawY() - mDownY;
			// Moves within the touch slop stay with the children, so taps still reach them.
			if (Math.abs(dy) <= mTouchSlop) {
				break;
			}
			// 上滑: 顶部还没滚完; 下滑: 里面的内容已到顶
			if (dy < 0 && getScrollY() < mTopViewHeight) {
				return true;
			}
			// A downward drag is taken only when nothing in the last child can scroll up;
			// onTouchEvent then scrolls the layout back to 0 first and pulls the header only once
			// it is at 0.
			if (dy > 0 && !mRefreshing && !innerCanScrollUp(getChildAt(getChildCount() - 1))) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The first move after interception is measured from the down position, slop included,
			// because onInterceptTouchEvent never updates mLastY.
			int dy = (int) (e.getRawY() - mLastY);
			mLastY = e.getRawY();
			// && binds tighter than ||, so header mode means either shrinking an open pull or
			// pulling further down at scroll 0 while not refreshing.
			if (dy < 0 && mPull > 0 || dy > 0 && getScrollY() == 0 && !mRefreshing) {
				// 拉出/收回刷新头部
				mPull = Math.max(0, mPull + dy / 2);
				setHeader(mPull, mPull >= mBarHeight ? "松开立即刷新" : "下拉刷新");
			} else {
				// Otherwise dy scrolls the layout, clamped to 0..mTopViewHeight: at scroll 280 of
				// 300, a 40 px upward move gives 320, which is clamped to 300.
				scrollTo(0, Math.max(0, Math.min(mTopViewHeight, getScrollY() - dy)));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The header locks at mBarHeight and the listener is called once; pulls stay blocked
			// until onHeaderRefreshComplete clears mRefreshing.
			if (mPull >= mBarHeight && !mRefreshing) {
				mRefreshing = true;
				setHeader(mBarHeight, "正在刷新...");
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else if (!mRefreshing) {
				setHeader(0, "");
			}
			mPull = 0;
			break;
		}
		return true;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(StickyNavLayout view);
	}
}
