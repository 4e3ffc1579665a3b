package com.valnefen.view.page.common.pullrefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.valnefen.view.page.common.pullrefresh.PullLayout;
import com.valnefen.view.page.common.web.IWebViewListener;
import com.valnefen.view.page.common.web.WebPageView;

/**
 * 可下拉刷新的网页: 内含一个 WebPageView, 下拉时通知 onRefresh 并重新载入。
 */
public class PullToRefreshWebView extends PullLayout {
	private final WebPageView mWebView;
	private IWebViewListener mWebViewListener;

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebView = new WebPageView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebView getRefreshableView() {
		return mWebView;
	}

	public void setWebViewListener(IWebViewListener listener) {
		mWebViewListener = listener;
		mWebView.setWebViewListener(listener);
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public void reload() {
		mWebView.reload();
	}

	public void onRefreshComplete() {
		onHeaderRefreshComplete();
	}

	@Override
	protected void onHeaderRefresh() {
		if (mWebViewListener != null) {
			mWebViewListener.onRefresh();
		}
		mWebView.reload();
	}
}
