/*
 * Main-thread handler for the picked-image scan outcome: it closes the progress dialog, then
 * passes the decoded text and scanned bitmap on to onResultHandler for what 300, or shows the text
 * as a short toast for what 303.
 */
package com.valnefen.view.page.common.zixing;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class CaptureHandler extends Handler {
    final MipcaActivityCapture activity;

    CaptureHandler(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.mProgress.dismiss();
        switch (msg.what) {
            case 300: // 成功
            activity.onResultHandler((String) msg.obj, activity.scanBitmap);
            break;
            case 303: // 失败
            activity.showToast((String) msg.obj, Toast.LENGTH_SHORT);
            break;
            default:
            break;
        }
    }
}
