/*
 * Shared base for pull-to-refresh layouts. Child 0 is a header bar added in the constructor, child
 * 1 is the first child from XML, and onFinishInflate adds a footer bar last. onInterceptTouchEvent
 * takes a vertical drag past the touch slop when the content cannot scroll further that way.
 * onTouchEvent sizes the header or footer to half the finger travel and, on release, either starts
 * a refresh or collapses the bar. Subclasses receive onHeaderRefresh and onFooterRefresh; callers
 * must end each refresh with onHeaderRefreshComplete or onFooterRefreshComplete, because a bar in
 * the REFRESHING state ignores further pulls.
 */
package com.valnefen.view.page.common.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的公共部分: 头部(第一个子view)、内容(第二个)、尾部(最后一个)。
 * 内容到顶后下拉露出头部, 拉够一个头部高度松手即刷新; 到底后上拉露出尾部。
 */
public abstract class PullLayout extends LinearLayout {
	private static final int IDLE = 0;
	private static final int REFRESHING = 2;

	private final TextView mHeaderView;
	private final TextView mFooterView;
	private final int mBarHeight;
	private final int mTouchSlop;
	private int mHeaderState = IDLE;
	private int mFooterState = IDLE;
	/**
	 * Header pulls are on by default, while footer pulls stay off until setShowFooter(true).
	 */
	private boolean mShowHeader = true;
	private boolean mShowFooter;
	private boolean mBusy;
	private float mDownY;
	private int mPull;
	/**
	 * Optional second header line; null shows the status text alone.
	 */
	String mLastUpdated;

	public PullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = newBar(context);
		mFooterView = newBar(context);
		// Added before inflation, so inflated children start at index 1.
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView newBar(Context context) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		bar.setTextColor(Color.GRAY);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// 内容占去头尾以外的高度
		LayoutParams lp = (LayoutParams) getContentView().getLayoutParams();
		lp.height = 0;
		lp.weight = 1;
	}

	private View getContentView() {
		return getChildAt(1);
	}

	private void setBar(TextView bar, int height, String text) {
		bar.getLayoutParams().height = height;
		bar.setText(text);
		bar.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getRawY() - mDownY;
			View content = getContentView();
			// A downward drag is taken only when the header is enabled and idle and the content is
			// at its top.
			if (dy > mTouchSlop && mShowHeader && mHeaderState != REFRESHING && !content.canScrollVertically(-1)) {
				return true;
			}
			if (dy < -mTouchSlop && mShowFooter && mFooterState != REFRESHING && !content.canScrollVertically(1)) {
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
			mBusy = true;
			// Measured from the down position on every event, not step by step, then halved: a 300
			// px drag gives 150 px, which is one 50 dp bar at density 3.
			mPull = (int) ((e.getRawY() - mDownY) / 2);
			if (mPull > 0 && mShowHeader && mHeaderState != REFRESHING) {
				setBar(mHeaderView, mPull, headerText(mPull >= mBarHeight ? "松开立即刷新" : "下拉刷新"));
			} else if (mPull < 0 && mShowFooter && mFooterState != REFRESHING) {
				setBar(mFooterView, -mPull, mPull <= -mBarHeight ? "松开加载更多" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBusy = false;
			// Each bar is checked on its own; mPull has a single sign, so at most one of them
			// triggers.
			if (mHeaderState != REFRESHING) {
				if (mPull >= mBarHeight && mShowHeader) {
					headerRefreshing();
				} else {
					setBar(mHeaderView, 0, "");
				}
			}
			if (mFooterState != REFRESHING) {
				if (mPull <= -mBarHeight && mShowFooter) {
					// The base version only collapses the footer; a subclass may override it to
					// start loading.
					onFooterPulled();
				} else {
					setBar(mFooterView, 0, "");
				}
			}
			mPull = 0;
			break;
		}
		return true;
	}

	private String headerText(String text) {
		// With mLastUpdated set, the status line becomes status text, a newline, then that value.
		return mLastUpdated != null ? text + "\n" + mLastUpdated : text;
	}

	/** 头部进入刷新状态并通知监听 */
	void headerRefreshing() {
		mHeaderState = REFRESHING;
		setBar(mHeaderView, mBarHeight, headerText("正在刷新..."));
		// The state is set before the callback, so a listener that calls onHeaderRefreshComplete
		// right away leaves the header IDLE.
		onHeaderRefresh();
	}

	/** 尾部拉够后松手: 默认只弹回, 能加载更多的子类改为刷新 */
	void onFooterPulled() {
		setBar(mFooterView, 0, "");
	}

	/** 尾部进入加载状态并通知监听, 正在加载时不重复 */
	public void footerRefreshing() {
		if (mFooterState == REFRESHING) {
			return;
		}
		// Set before onFooterRefresh for the same reason: a listener that completes synchronously
		// leaves the footer IDLE.
		mFooterState = REFRESHING;
		setBar(mFooterView, mBarHeight, "正在加载...");
		onFooterRefresh();
	}

	protected abstract void onHeaderRefresh();

	protected void onFooterRefresh() {
	}

	public void onHeaderRefreshComplete() {
		mHeaderState = IDLE;
		setBar(mHeaderView, 0, "");
	}

	public void onFooterRefreshComplete() {
		mFooterState = IDLE;
		setBar(mFooterView, 0, "");
	}

	/** 手指正在拖动头部/尾部 */
	public boolean ismBusy() {
		// True from the first move until release or cancel.
		return mBusy;
	}

	public void setShowHeader(boolean showHeader) {
		mShowHeader = showHeader;
	}

	public void setShowFooter(boolean showFooter) {
		mShowFooter = showFooter;
	}
}
