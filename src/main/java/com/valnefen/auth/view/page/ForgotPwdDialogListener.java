/*
 * Confirm-button listener for the login screen's forgot-password dialog. It dismisses that dialog,
 * then opens ForgotPwdOneActivity with the current username field text as the "phone" extra.
 */
package com.valnefen.auth.view.page;

import android.content.Intent;
import android.view.View;

class ForgotPwdDialogListener implements View.OnClickListener {
    final LoginActivity activity;
    ForgotPwdDialogListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        activity.forgotPwdDialog.dismiss();
        Intent intent = new Intent(activity, ForgotPwdOneActivity.class);
        intent.putExtra("phone", activity.usernameEdit.getText().toString());
        activity.startActivity(intent);
    }
}
