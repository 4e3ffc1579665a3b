/*
 * Forwards every click, whichever view it came from, to the owning activity's closeDialog.
 */
package com.valnefen.view.page;

import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    final BaseActivity activity;
    CloseDialogListener(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.closeDialog();
    }

}
