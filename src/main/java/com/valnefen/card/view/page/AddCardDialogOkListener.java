/*
 * A dialog button handler that closes the owning AddCardActivity by calling finish, whichever
 * button index the dialog reports.
 */
package com.valnefen.card.view.page;

import android.content.DialogInterface;

class AddCardDialogOkListener implements DialogInterface.OnClickListener {
    final AddCardActivity activity;

    AddCardDialogOkListener(AddCardActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
