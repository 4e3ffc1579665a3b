/*
 * Login callback for LoginActivity. Both outcomes send a timing event carrying a masked username
 * before handing over. Success closes the loading dialog itself, and onLoginError does the same
 * for failures.
 */
package com.valnefen.auth.view.page;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.AnalyticsUtils;

class LoginCallback implements AuthCallback{
    final LoginActivity activity;
    LoginCallback(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
    @Override
    public void onSuccess(AuthResult result) {
        activity.closeLoadDialog();
        // Keeps the first and last three characters around a fixed mask, e.g. "abcdefgh" becomes
        // "abc*****fgh".
        String user=activity.username.substring(0,3);
        String end=activity.username.substring(activity.username.length()-3);
        AnalyticsUtils.sendTiming(activity, "UB-01", "登录", "user="+user+"*****"+end);
        activity.onLoginSuccess(result);
    }

    @Override
    public void onError(int statusCode, String desc) {
        String user=activity.username.substring(0,3);
        String end=activity.username.substring(activity.username.length()-3);
        AnalyticsUtils.sendTiming(activity, "UB-01", "登录", "user="+user+"*****"+end);
        activity.onLoginError(desc);
    }
}
