/*
 * A dialog button handler for AddCardActivity whose onClick takes no action, so pressing that
 * button changes nothing in the activity.
 */
package com.valnefen.card.view.page;

import android.content.DialogInterface;

class AddCardDialogCancelListener implements DialogInterface.OnClickListener {
    final AddCardActivity activity;

    AddCardDialogCancelListener(AddCardActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
