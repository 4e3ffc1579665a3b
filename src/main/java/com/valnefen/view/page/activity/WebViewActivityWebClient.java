package com.valnefen.view.page.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnefen.utils.LogUtil;

/**
 * Controls the loading dialog for WebViewActivity page loads and intercepts links. A page start
 * shows the dialog, unless one is showing, and posts code 0 to the handler after 5 s. A page
 * finish or error closes the dialog, and finishing also installs the image click script. Image
 * links go to clientJSexpand, .apk links open via ACTION_VIEW, and other links load in
 * webPageView.
 */
class WebViewActivityWebClient extends WebViewClient{

	final WebViewActivity activity;
	
	
	WebViewActivityWebClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.closeLoadDialog();// 页面加载完，关闭头加载
		// html加载完成之后，添加监听图片的点击js函数
		activity.addImageClickListner();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		//生成dialog
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			return;
		}
		activity.showLoading(false);
		// The activity's handler treats code 0 as closing the dialog, so a page still loading
		// after 5 s loses its dialog.
		activity.handler.sendEmptyMessageDelayed(0, 1000 * 5);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		LogUtil.error("WebViewActivity", "-------onReceivedError-----errorCode=" + errorCode
				+ ";failingUrl" + failingUrl);
		activity.closeLoadDialog();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.closeLoadDialog();
		if (url.contains(".jpg") || url.contains(".png") || url.contains(".bmp") || url.contains(".jpeg") || url.contains(".gif")) {
			if (activity.clientJSexpand != null) {
				activity.clientJSexpand.clickOnAndroid(url);
			}
			return true;
		} else if (url.contains(".apk")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
			return true;
		} else {
			// Returning false lets the WebView load the URL itself.
			return false;
		}
	}
}
