/*
 * Click listener that only hides the soft keyboard for the tapped view in ChangePwdActivity, with
 * no other action.
 */
package com.valnefen.auth.view.page;

import android.view.View;

class HideInputClickListener implements View.OnClickListener {
    final ChangePwdActivity activity;
    HideInputClickListener(ChangePwdActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.hideInputWindow(v);
    }
}
