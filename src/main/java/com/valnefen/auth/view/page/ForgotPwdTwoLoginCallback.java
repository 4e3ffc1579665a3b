/*
 * Login callback for ForgotPwdTwoActivity, and both paths close the loading dialog first. Success
 * hands the result to checkAuthResult, while an error falls back to the login screen.
 */
package com.valnefen.auth.view.page;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;

class ForgotPwdTwoLoginCallback implements AuthCallback{
    final ForgotPwdTwoActivity activity;
    ForgotPwdTwoLoginCallback(ForgotPwdTwoActivity forgotPwdTwoActivity) {
        this.activity = forgotPwdTwoActivity;
    }
    @Override
    public void onSuccess(AuthResult result) {
        activity.closeLoadDialog();
        activity.checkAuthResult(result);
    }

    @Override
    public void onError(int statusCode, String desc) {
        activity.closeLoadDialog();
        // The phone number goes in the "username" extra, which LoginActivity prefers for
        // prefilling; the auth pages are then finished.
        Intent loginIntent = new Intent(activity,LoginActivity.class);
        loginIntent.putExtra("username", activity.phoneNum);
        activity.startActivity(loginIntent);
        activity.finishAuthActivities();
    }

}
