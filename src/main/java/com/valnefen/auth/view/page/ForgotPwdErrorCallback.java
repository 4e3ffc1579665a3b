/*
 * Handles both outcomes of ForgotPwdOneActivity's user check, and each one closes the loading
 * dialog first. Success then goes to onUserCheckResult, and an error's code and text go to
 * handleError.
 */
package com.valnefen.auth.view.page;

import com.valnefen.auth.service.callback.AuthStatusCallback;
import com.valnefen.auth.view.model.AuthResult;

class ForgotPwdErrorCallback implements AuthStatusCallback {
    final ForgotPwdOneActivity activity;
    ForgotPwdErrorCallback(ForgotPwdOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AuthResult result) {
        activity.closeLoadDialog();
        activity.onUserCheckResult(result);
    }

    @Override
    public void onError(int errCode, String errDesc) {
        activity.closeLoadDialog();
        activity.handleError(errCode,errDesc);
    }
}
