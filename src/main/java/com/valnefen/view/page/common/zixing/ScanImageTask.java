/*
 * Background job that decodes a QR code from the picked image path and reports through the
 * activity's handler: what 300 with the decoded text on success, or what 303 with a fixed failure
 * message otherwise.
 */
package com.valnefen.view.page.common.zixing;

import android.os.Message;

import com.google.zxing.Result;

class ScanImageTask implements Runnable {
    final MipcaActivityCapture activity;

    ScanImageTask(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Result rawResult = activity.scanningImage(activity.photo_path);
        if (rawResult != null) {

            Message m = activity.mHandler.obtainMessage();
            m.what = 300; // 成功
            m.obj = rawResult.getText();
            activity.mHandler.sendMessage(m);

        } else {
            Message m = activity.mHandler.obtainMessage();
            m.what = 303; // 失败
            m.obj = "Scan failed!";
            activity.mHandler.sendMessage(m);
        }
    }
}
