package com.valnefen.view.page.common.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑行: 第一个子view是底部菜单(靠右), 最后一个是表面。表面左滑超过菜单一半宽松手即打开, 否则关上。
 * 不滑动时的单击/长按交给所在 ListView 的 item 监听, 双击通知 DoubleClickListener。
 */
public class SwipeLayout extends FrameLayout {
	private final List<SimpleSwipeListener> mSwipeListeners = new ArrayList<SimpleSwipeListener>();
	private final GestureDetector mGestureDetector;
	private final int mTouchSlop;
	private DoubleClickListener mDoubleClickListener;
	private boolean mOpen;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mDoubleClickListener == null) {
					handleSingleTap();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mDoubleClickListener != null) {
					handleSingleTap();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (!mOpen) {
					performItemClick(true);
				}
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mDoubleClickListener != null) {
					mDoubleClickListener.onDoubleClick(SwipeLayout.this, !mOpen);
				}
				return true;
			}
		});
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	private View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 菜单贴右边, 关着时藏起来
		View bottomView = getBottomView();
		int width = bottomView.getMeasuredWidth();
		bottomView.layout(getWidth() - width, bottomView.getTop(), getWidth(), bottomView.getBottom());
		bottomView.setVisibility(mOpen ? VISIBLE : INVISIBLE);
	}

	public void addSwipeListener(SimpleSwipeListener listener) {
		mSwipeListeners.add(listener);
	}

	public void setOnDoubleClickListener(DoubleClickListener listener) {
		mDoubleClickListener = listener;
	}

	public void open() {
		getBottomView().setVisibility(VISIBLE);
		getSurfaceView().setTranslationX(-getBottomView().getWidth());
		mOpen = true;
		for (SimpleSwipeListener listener : mSwipeListeners) {
			listener.onOpen(this);
		}
	}

	public void close() {
		getSurfaceView().setTranslationX(0);
		getBottomView().setVisibility(INVISIBLE);
		mOpen = false;
		for (SimpleSwipeListener listener : mSwipeListeners) {
			listener.onClose(this);
		}
	}

	private void handleSingleTap() {
		if (mOpen) {
			close();
		} else {
			performItemClick(false);
		}
	}

	/** 单击/长按交给所在的 AdapterView, 和普通行一样 */
	private void performItemClick(boolean longClick) {
		View row = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (!(parent instanceof AdapterView)) {
			return;
		}
		AdapterView<?> list = (AdapterView<?>) parent;
		int position = list.getPositionForView(row);
		if (position == AdapterView.INVALID_POSITION) {
			return;
		}
		if (!longClick) {
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else if (list.getOnItemLongClickListener() != null) {
			list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		}
	}

	private boolean startDrag(MotionEvent e) {
		float dx = e.getX() - mDownX;
		if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
			mDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			getBottomView().setVisibility(VISIBLE);
			// 滑动开始后不再算单击/长按
			MotionEvent cancel = MotionEvent.obtain(e);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			mGestureDetector.onTouchEvent(cancel);
			cancel.recycle();
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = e.getX();
			mDownY = e.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			return startDrag(e);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			startDrag(e);
		}
		if (!mDragging) {
			mGestureDetector.onTouchEvent(e);
			return true;
		}
		int width = getBottomView().getWidth();
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float x = (mOpen ? -width : 0) + e.getX() - mDownX;
			getSurfaceView().setTranslationX(Math.max(-width, Math.min(0, x)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (getSurfaceView().getTranslationX() < -width / 2) {
				open();
			} else {
				close();
			}
			break;
		}
		return true;
	}

	public interface DoubleClickListener {
		/** surface: 双击时表面是否盖着(未打开) */
		void onDoubleClick(SwipeLayout layout, boolean surface);
	}
}
