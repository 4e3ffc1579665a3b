/*
 * Callback for the registration code request, and both outcomes close the loading dialog first.
 * Completion starts the countdown through showSendingDialog, and a returned Result goes to
 * onCodeResultError.
 */
package com.valnefen.auth.view.page;

import com.valnefen.auth.service.callback.ResultCallback;
import com.valnefen.view.vo.Result;

class RegisterCodeCallback implements ResultCallback{
    final RegisterOneActivity activity;
    RegisterCodeCallback(RegisterOneActivity registerOneActivity) {
        this.activity = registerOneActivity;
    }

    @Override
    public void onComplete() {
        activity.closeLoadDialog();
        activity.showSendingDialog();
    }

    @Override
    public void onResult(Result x) {
        activity.closeLoadDialog();
        activity.onCodeResultError(x);

    }
}
