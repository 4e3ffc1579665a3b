/*
 * Returns true from onKey only for a back key event with repeat count 0, so the dialog treats that
 * event as already handled.
 */
package com.valnefen.view.page;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final BaseActivity activity;
    BackKeyListener(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0));
    }

}
