/*
 * Header-only PullLayout whose header can show a second line. setLastUpdated stores the text in
 * mLastUpdated, which headerText adds below the status on each header update. Refreshes go to the
 * listener set with setOnHeaderRefreshListener.
 */
package com.valnefen.view.page.common.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新, 头部可显示上次刷新时间
 */
public class PullToRefreshView extends PullLayout {
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setLastUpdated(String lastUpdated) {
		// Takes effect at the next header update; null removes the second line.
		mLastUpdated = lastUpdated;
	}

	@Override
	protected void onHeaderRefresh() {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}
}
