/*
 * Dialog button listener for ForgotPwdOneActivity whose click does nothing, so the dialog's own
 * behaviour decides what happens.
 */
package com.valnefen.auth.view.page;

import android.content.DialogInterface;

class ForgotPwdEmptyDialogListener implements DialogInterface.OnClickListener{
    final ForgotPwdOneActivity activity;
    ForgotPwdEmptyDialogListener(ForgotPwdOneActivity forgotPwdActivity) {
        this.activity = forgotPwdActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
