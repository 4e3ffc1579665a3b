package com.valnefen.utils.etsygrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * 瀑布流: 适配器的每一项按顺序放进当前最矮的一列, 上下拖动滚动, 滚动时通知 OnScrollListener。
 */
public class StaggeredGridView extends ViewGroup {
	private static final int COLUMN_COUNT = 2;
	private final int mTouchSlop;
	private ListAdapter mAdapter;
	private AbsListView.OnScrollListener mOnScrollListener;
	private int mContentHeight;
	private float mLastY;
	private float mDownY;
	private boolean mDragging;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillFromAdapter();
		}

		@Override
		public void onInvalidated() {
			fillFromAdapter();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillFromAdapter();
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	private void fillFromAdapter() {
		int count = mAdapter != null ? mAdapter.getCount() : 0;
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = mAdapter.getView(i, old, this);
			if (child != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				addViewInLayout(child, i, generateDefaultLayoutParams(), true);
			}
		}
		if (getChildCount() > count) {
			removeViewsInLayout(count, getChildCount() - count);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
		int[] tops = new int[COLUMN_COUNT];
		for (int i = 0; i < getChildCount(); i++) {
			// 放进最矮的一列
			int col = 0;
			for (int c = 1; c < COLUMN_COUNT; c++) {
				if (tops[c] < tops[col]) {
					col = c;
				}
			}
			View child = getChildAt(i);
			int left = getPaddingLeft() + col * columnWidth;
			int top = getPaddingTop() + tops[col];
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			tops[col] += child.getMeasuredHeight();
		}
		mContentHeight = 0;
		for (int top : tops) {
			mContentHeight = Math.max(mContentHeight, top);
		}
		mContentHeight += getPaddingTop() + getPaddingBottom();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener == null) {
			return;
		}
		// 第一个露出来的项和露出来的项数
		int first = -1;
		int visible = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getBottom() > t && child.getTop() < t + getHeight()) {
				if (first < 0) {
					first = i;
				}
				visible++;
			}
		}
		mOnScrollListener.onScroll(null, Math.max(first, 0), visible, getChildCount());
	}

	private void setScrollState(int state) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(null, state);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = e.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(e.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(e.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			if (mDragging) {
				int max = Math.max(0, mContentHeight - getHeight());
				scrollTo(0, Math.max(0, Math.min(max, getScrollY() + (int) (mLastY - e.getY()))));
			}
			mLastY = e.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}
			break;
		}
		return true;
	}
}
