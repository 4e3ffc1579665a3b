/*
 * Receives the result of a code request made from RegisterOneActivity: in both outcomes it closes
 * the loading dialog first, then passes either the error status and text or the AuthResult back to
 * the activity.
 */
package com.valnefen.auth.view.page;

import com.valnefen.auth.service.callback.AuthStatusCallback;
import com.valnefen.auth.view.model.AuthResult;

class RegisterOneCallback implements AuthStatusCallback {

    final RegisterOneActivity activity;

    RegisterOneCallback(RegisterOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int status, String desc) {
        activity.closeLoadDialog();
        activity.onCodeError(status,desc);
    }

    @Override
    public void onSuccess(AuthResult result) {
        activity.closeLoadDialog();
        activity.onCodeSuccess(result);
    }
}
