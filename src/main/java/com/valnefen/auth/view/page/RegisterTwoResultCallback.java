/*
 * Reports the registration outcome to RegisterTwoActivity and, in both cases, sends an analytics
 * timing event carrying a masked phone number. onComplete tells the activity that registration
 * succeeded. onResult closes the loading dialog and passes the Result to onRegisterError.
 */
package com.valnefen.auth.view.page;

import com.valnefen.auth.service.callback.ResultCallback;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.view.vo.Result;

class RegisterTwoResultCallback implements ResultCallback {

    final RegisterTwoActivity activity;


    RegisterTwoResultCallback(RegisterTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.onRegisterSuccess();
        // The phone needs at least 3 characters or substring throws; for example, 12345678901 is
        // sent as 123*****901.
        String phoneFirst=  activity.phone.substring(0,3);
        String phoneLast=  activity.phone.substring(activity.phone.length() - 3);
        AnalyticsUtils.sendTiming(activity, "UB-02", "\u6ce8\u518c", "regTel=" + phoneFirst + "*****" + phoneLast);
    }

    @Override
    public void onResult(Result result) {
        activity.closeLoadDialog();
        activity.onRegisterError(result);
        String phoneFirst=  activity.phone.substring(0,3);
        String phoneLast=  activity.phone.substring(activity.phone.length() - 3);
        AnalyticsUtils.sendTiming(activity, "UB-02", "\u6ce8\u518c", "regTel=" + phoneFirst + "*****" + phoneLast);
    }
}
