/*
 * Positive-button listener for the code-sending notice that does nothing; the notice closes
 * because AlertDialog dismisses itself when a button is pressed.
 */
package com.valnefen.auth.view.page;

import android.content.DialogInterface;

class RegisterDialogListener implements DialogInterface.OnClickListener {
    final RegisterOneActivity activity;
    RegisterDialogListener(RegisterOneActivity registerOneActivity) {
        this.activity = registerOneActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
