/*
 * Cancel-button listener for LoginActivity's forgot-password dialog; it only dismisses the dialog,
 * which stays built for reuse.
 */
package com.valnefen.auth.view.page;

import android.view.View;

class LoginDialogCancelListener implements View.OnClickListener{
    final LoginActivity activity;
    LoginDialogCancelListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
    @Override
    public void onClick(View v) {
        activity.forgotPwdDialog.dismiss();
    }
}
