/*
 * Ties the HTML hot-sale fragment's web view to the fragment's loading, refresh and error UI, and
 * decides where navigation happens. A finished page ends the spinner and the pull-to-refresh, then
 * asks the handler to scroll to the top. A load error shows the error page. Most link clicks open
 * in a separate WebEngineActivity instead of in this view.
 */
package com.valnefen.view.page.hotsale;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnefen.utils.LogUtil;
import com.valnefen.view.page.common.web.WebEngineActivity;

class HotSaleHtmlWebViewClient extends WebViewClient {
    final HotSaleForHtmlFragment fragment;

    HotSaleHtmlWebViewClient(HotSaleForHtmlFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.debug("HotSaleForHtmlFragment", "=====onPageFinished=======" + url);
        super.onPageFinished(view, url);
        this.fragment.closeLoading();
        // The scroll to the top runs 500 ms later through the handler rather than inside this
        // callback.
        this.fragment.webPageView.onRefreshComplete();
        // 10: scroll the web view back to the top
        fragment.mHandler.sendEmptyMessageDelayed(10, 500L);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("HotSaleForHtmlFragment", "onReceivedError url = " + failingUrl);
        // The failed load is stopped and the view cleared before the fragment shows its error page
        // with type 1.
        view.stopLoading();
        view.clearView();
        this.fragment.showErrorPage(1);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("HotSaleForHtmlFragment", "shouldOverrideUrlLoading url = " + url);
        boolean flag = false;
        if (!url.equals("wvjbscheme://__WVJB_QUEUE_MESSAGE__") && !url.contains("myapp://") && !url.equals(view.getUrl()) && !url.contains("about:blank")) {
            Intent intent = new Intent(this.fragment.getActivity(), WebEngineActivity.class);
            intent.putExtra("url", url);
            this.fragment.getActivity().startActivity(intent);
            flag = true;
        }

        return flag;
    }
}
