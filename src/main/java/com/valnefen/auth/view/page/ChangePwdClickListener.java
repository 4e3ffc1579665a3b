/*
 * Click handler for ChangePwdActivity that hides the soft keyboard for the tapped view, then calls
 * submitChange, in that order.
 */
package com.valnefen.auth.view.page;

import android.view.View;

class ChangePwdClickListener implements View.OnClickListener {
    final ChangePwdActivity activity;
    ChangePwdClickListener(ChangePwdActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.hideInputWindow(view);
        activity.submitChange();
    }
}
