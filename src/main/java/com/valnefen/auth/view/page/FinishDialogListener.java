/*
 * Dialog button listener that closes ChangePwdActivity by calling finish on it, whichever button
 * was pressed.
 */
package com.valnefen.auth.view.page;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final ChangePwdActivity activity;
    FinishDialogListener(ChangePwdActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
