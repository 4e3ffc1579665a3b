/*
 * Shows a message as a short toast in the screen centre. It shares the static
 * PriceFormatter.toast, so a new message first cancels the one still showing instead of queueing
 * behind it.
 */
package com.valnefen.utils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示框
 *
 */
class ToastShowRunnable implements Runnable {
    private final Activity activity;
    private final String message;

    ToastShowRunnable(final Activity activity, final String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (PriceFormatter.toast != null) {
            PriceFormatter.toast.cancel();
            PriceFormatter.toast = null;
        }
        PriceFormatter.toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        PriceFormatter.toast.setGravity(Gravity.CENTER, 0, 0);
        PriceFormatter.toast.show();
    }
}
