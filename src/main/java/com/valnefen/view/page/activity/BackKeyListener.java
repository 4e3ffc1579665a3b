/*
 * Dialog key listener for the goods detail screen that consumes the first Back press by returning
 * true, so it does not reach the dialog's default handling. Any other key, or a repeated Back
 * event, returns false and is handled normally.
 */
package com.valnefen.view.page.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final GoodsDetailActivity activity;

    BackKeyListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }
}
