/*
 * Image loading listener for one page of the goods detail image pager that ties a single
 * ProgressBar to a single image load. The bar is shown when loading starts and hidden when the
 * load completes or fails. On failure, the FailReason type is turned into a short text and logged
 * under the GoodsDetailActivity tag.
 */
package com.valnefen.view.page.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnefen.utils.LogUtil;

class ImageLoadProgressListener extends SimpleImageLoadingListener {

    final GoodsDetailActivity.ContentPagerAdapter holder;
    private final ProgressBar progressBar;

    ImageLoadProgressListener(GoodsDetailActivity.ContentPagerAdapter holder,
                              ProgressBar progressBar) {
        this.holder = holder;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
        String message = null;
        // Each listed FailReason type maps to a fixed message. A type not listed leaves message
        // null, and that value is still passed to the logger.
        switch (arg2.getType()) {
            case IO_ERROR:
                message = "Input/Output error";
                break;
            case DECODING_ERROR:
                message = "Image can't be decoded";
                break;
            case NETWORK_DENIED:
                message = "Downloads are denied";
                break;
            case OUT_OF_MEMORY:
                message = "Out Of Memory error";
                break;
            case UNKNOWN:
                message = "Unknown error";
                break;
        }
        LogUtil.error("GoodsDetailActivity", message);
        // The bar is hidden after logging, so a failed page stops showing progress just as a
        // loaded one does.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingStarted(String arg0, View arg1) {
        progressBar.setVisibility(View.VISIBLE);
    }
}
