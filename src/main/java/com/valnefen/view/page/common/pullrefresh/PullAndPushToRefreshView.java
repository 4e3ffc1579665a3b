/*
 * Extends PullLayout with a working footer. setShowFooter(true) is still needed before the footer
 * can be pulled, and a pull past the bar height then starts loading instead of collapsing. Loading
 * calls the footer listener and then posts a call to the animation listener;
 * onFooterRefreshComplete must be called to close the footer and allow another load.
 */
package com.valnefen.view.page.common.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新 + 上拉加载更多。尾部出现后通知 OnFooterAnimationListener, 页面再把内容往上推。
 */
public class PullAndPushToRefreshView extends PullLayout {
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private OnFooterAnimationListener mAnimationListener;

	public PullAndPushToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void setAnimationListener(OnFooterAnimationListener listener) {
		mAnimationListener = listener;
	}

	@Override
	protected void onHeaderRefresh() {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	@Override
	void onFooterPulled() {
		footerRefreshing();
	}

	@Override
	protected void onFooterRefresh() {
		// The footer listener runs first, synchronously, before the posted animation callback.
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
		// 尾部布局完成后再通知
		post(new Runnable() {
			@Override
			public void run() {
				if (mAnimationListener != null) {
					mAnimationListener.onAnimationEnd();
				}
			}
		});
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullAndPushToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullAndPushToRefreshView view);
	}

	public interface OnFooterAnimationListener {
		void onAnimationEnd();
	}
}
