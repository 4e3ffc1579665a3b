/*
 * After every edit, compares the text with LoginActivity.username and clears passwordEdit when
 * they differ. Typing the stored username back exactly leaves the password in place.
 */
package com.valnefen.auth.view.page;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 账号改变后清空已输入的密码。
 */
class UsernameTextWatcher implements TextWatcher {
    final LoginActivity activity;

    UsernameTextWatcher(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!s.toString().equals(activity.username)) {
            activity.passwordEdit.setText("");
        }
    }
}
