/*
 * Result callback for ForgotPwdOneActivity, and both outcomes close the loading dialog first.
 * Completion then shows the sending dialog, while a returned Result goes to onCodeResult.
 */
package com.valnefen.auth.view.page;

import com.valnefen.auth.service.callback.ResultCallback;
import com.valnefen.view.vo.Result;

class ForgotPwdCallback implements ResultCallback{
    final ForgotPwdOneActivity activity;
    ForgotPwdCallback(ForgotPwdOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.closeLoadDialog();
        activity.showSendingDialog();
    }

    @Override
    public void onResult(Result x) {
        activity.closeLoadDialog();
        activity.onCodeResult(x);
    }
}
