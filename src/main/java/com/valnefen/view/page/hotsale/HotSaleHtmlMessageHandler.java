/*
 * Applies work to the HTML hot-sale fragment by message code, on the looper of the thread that
 * created the handler. It can scroll the web view to the top, deliver a result to the page's
 * JavaScript callback, load a requested URL, set the title, show the error page, or toggle the
 * loading dialog. Every code except 10 reads its data from a Bundle in msg.obj, and codes 227 and
 * 228 both load the callback URL built before the switch.
 */
package com.valnefen.view.page.hotsale;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.valnefen.utils.StringUtils;

class HotSaleHtmlMessageHandler extends Handler {
    final HotSaleForHtmlFragment fragment;

    HotSaleHtmlMessageHandler(HotSaleForHtmlFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // obj must be a Bundle or null, and any other type makes this cast throw. Messages without
        // a bundle, such as the empty message 10, leave url as an empty string.
        Bundle b = (Bundle) msg.obj;
        String url = "";
        if (b != null) {
            String result = b.getString("result");
            // Builds a javascript: URL that looks up the page's callback by name and calls it with
            // the result. With callback cb and result r this reads
            // javascript:N2H_getAndriodResponseCallback('cb')('<StringUtils.encode(r)>'), and the
            // callback name passes through escapeForJs first.
            url = "javascript:N2H_getAndriodResponseCallback('" + StringUtils.escapeForJs(b.getString("callback")) + "')('" + StringUtils.encode(result) + "')";
        }

        switch (msg.what) {
            case 10:
                ((WebView) this.fragment.webPageView.getRefreshableView()).scrollTo(0, 0);
                break;
            case 227:
                fragment.webPageView.loadUrl(url);
                break;
            case 228:
                fragment.webPageView.loadUrl(url);
                break;
            case 239:
                if (b != null) {
                    // The string under key call is loaded as the URL itself, unlike 227 and 228,
                    // which load the built callback URL.
                    String title = b.getString("call");
                    fragment.webPageView.loadUrl(title);
                }
                break;
            case 240:
                if (b != null) {
                    String title = b.getString("title");
                    // An empty new title or a missing title view leaves the current title
                    // unchanged.
                    if (!StringUtils.isEmpty(title) && fragment.mTitTextView != null) {
                        fragment.mTitTextView.setText(title);
                    }
                }
                break;
            case 241:
                if (b != null) {
                    // getInt returns 0 when the key is missing, so a bundle without type still
                    // reaches showErrorPage, with 0.
                    int errorStatus = b.getInt("type");
                    fragment.showErrorPage(errorStatus);
                }
                break;
            case 242:
                if (b != null) {
                    int errorStatus = b.getInt("type");
                    // Type 1 opens the loading dialog. Any other value, including a missing key
                    // read as 0, closes it.
                    if (errorStatus == 1) {
                        fragment.createLoadingDialog(fragment.getActivity(), "", false, true);
                    } else {
                        fragment.closeLoadDialog();
                    }
                }
        }
    }
}
