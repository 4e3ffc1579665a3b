/*
 * Watches the phone field of either the registration or the forgot-password first step. Exactly
 * one activity field is set, depending on which constructor was used. After each edit the text is
 * compared with the activity's stored phone. If they differ, the code field is cleared and the
 * send-code button is reset.
 */
package com.valnefen.auth.view.page;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 手机号改变后，已填的验证码和倒计时属于原来的号码：清空验证码并恢复获取验证码按钮。
 */
class PhoneTextWatcher implements TextWatcher {
    final RegisterOneActivity registerActivity;
    final ForgotPwdOneActivity forgotActivity;

    PhoneTextWatcher(RegisterOneActivity registerOneActivity) {
        this.registerActivity = registerOneActivity;
        this.forgotActivity = null;
    }

    PhoneTextWatcher(ForgotPwdOneActivity forgotPwdOneActivity) {
        this.registerActivity = null;
        this.forgotActivity = forgotPwdOneActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String phone = s.toString();
        if (registerActivity != null) {
            // Typing the stored number back exactly keeps whatever code has been entered.
            if (!phone.equals(registerActivity.phone)) {
                registerActivity.verEdit.setText("");
                registerActivity.resetCodeButton();
            }
        } else if (!phone.equals(forgotActivity.phone)) {
            forgotActivity.verCodeEdit.setText("");
            forgotActivity.resetCodeButton();
        }
    }
}
