/*
 * Image loading listener for the goods detail org image that reacts only to a finished load. When
 * the load completes, it sets the activity's orgView alpha to 180 if that view exists. The start,
 * failure and cancel callbacks are empty.
 */
package com.valnefen.view.page.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class OrgImageLoadingListener implements ImageLoadingListener {

    final GoodsDetailActivity activity;

    OrgImageLoadingListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
        if (activity.orgView != null) {
            activity.orgView.setAlpha(180);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

}
