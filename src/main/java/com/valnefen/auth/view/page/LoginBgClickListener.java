/*
 * Background tap listener: moves focus to the login background layout, taking it off the text
 * fields, then hides the soft keyboard.
 */
package com.valnefen.auth.view.page;

import android.view.View;

class LoginBgClickListener implements View.OnClickListener {
    final LoginActivity activity;
    LoginBgClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
    @Override
    public void onClick(View arg0) {
        activity.loginBg.requestFocus();
        activity.hideInputWindow(arg0);
    }
}
