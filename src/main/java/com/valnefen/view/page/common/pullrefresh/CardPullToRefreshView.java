/*
 * Header-only pull layout. It relies on PullLayout's gesture handling and forwards each triggered
 * refresh to the listener given to setOnHeaderRefreshListener, passing itself. The footer stays
 * hidden unless setShowFooter(true) is called, and even then releasing it only collapses it.
 */
package com.valnefen.view.page.common.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 卡/商户列表的下拉刷新
 */
public class CardPullToRefreshView extends PullLayout {
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public CardPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	@Override
	protected void onHeaderRefresh() {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(CardPullToRefreshView view);
	}
}
