/*
 * Turns each what=0 message, after normal dispatch, into a new LogUploader upload cycle, so
 * delayed what=0 messages act as its retry timer.
 */
package com.valnefen.utils;

import android.os.Handler;
import android.os.Message;

class LogUploadHandler extends Handler {
    final LogUploader owner;

    LogUploadHandler(LogUploader owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if (msg.what == 0) {
            owner.startUpload();
        }
    }
}
