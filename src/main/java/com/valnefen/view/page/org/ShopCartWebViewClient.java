/*
 * Web view client for the cart page. When a page finishes, it ends the fragment's loading and
 * pull-to-refresh states; on a load error it shows the error page; and it sends navigation away
 * from the cart into WebEngineActivity.
 */
package com.valnefen.view.page.org;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.common.web.WebEngineActivity;

class ShopCartWebViewClient extends WebViewClient {

	private final ShopCartFragment fragment;
	ShopCartWebViewClient(ShopCartFragment fragment){
		this.fragment = fragment;
	}

		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		public void onPageFinished(WebView view, String url) {
			Log.e("ShopCartFragment", "onPageFinished url = " + url);
			super.onPageFinished(view, url);
			fragment.closeLoading();
			fragment.stopHeaderRef();
			fragment.webPageView.onRefreshComplete();
		}

		// 启动的时候调用
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.e("ShopCartFragment", "onReceivedError url = " + failingUrl);
			// Stops and clears the page before showing the fragment's error view, so the failed
			// content is not left on screen behind it.
			view.stopLoading();
			view.clearView();
			fragment.showErrorPage(1);
		}

		// 重写控制页面跳转的方法。
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("ShopCartFragment", "shouldOverrideUrlLoading currUrl = " + view.getUrl());
			Log.i("ShopCartFragment", "shouldOverrideUrlLoading url = " + url);
			if (url.equals("wvjbscheme://__WVJB_QUEUE_MESSAGE__")
					||url.contains("myapp://")
					|| url.equals(view.getUrl())
					||url.contains("about:blank")) {

				return false;
			} else {
				Intent intent = new Intent(fragment.getActivity(), WebEngineActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", MainActivity.title);
				fragment.getActivity().startActivity(intent);
				return true;
			}
		}
	}
