/*
 * Handles the login attempt made from RegisterTwoActivity, and either outcome closes the loading
 * dialog first. A success hands the AuthResult to checkAuthResult. Any error opens LoginActivity
 * with the activity's phone as the "username" extra and then finishes the auth activities.
 */
package com.valnefen.auth.view.page;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;

class RegisterTwoLoginCallback implements AuthCallback {


    final RegisterTwoActivity activity;


    RegisterTwoLoginCallback(RegisterTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int status, String desc) {
        activity.closeLoadDialog();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("username", activity.phone);
        activity.startActivity(intent);
        activity.finishAuthActivities();
    }

    @Override
    public void onSuccess(AuthResult result) {
        activity.closeLoadDialog();
        activity.checkAuthResult(result);
    }
}
