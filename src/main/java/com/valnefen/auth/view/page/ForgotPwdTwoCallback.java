/*
 * Result callback for ForgotPwdTwoActivity. Completion moves straight on to updatePassword with
 * the loading dialog still open, while a returned Result closes it and shows the failure.
 */
package com.valnefen.auth.view.page;

import com.valnefen.auth.service.callback.ResultCallback;
import com.valnefen.view.vo.Result;

class ForgotPwdTwoCallback implements ResultCallback{
    final ForgotPwdTwoActivity activity;
    ForgotPwdTwoCallback(ForgotPwdTwoActivity forgotPwdTwoActivity) {
        this.activity = forgotPwdTwoActivity;
    }

    @Override
    public void onComplete() {
        activity.updatePassword();
    }

    @Override
    public void onResult(Result x) {
        activity.closeLoadDialog();
        activity.showFailure();
    }
}
