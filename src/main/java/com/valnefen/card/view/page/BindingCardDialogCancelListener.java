/*
 * A dialog button handler for BindingCardActivity whose onClick takes no action, so pressing the
 * button leaves the activity as it is.
 */
package com.valnefen.card.view.page;

import android.content.DialogInterface;

class BindingCardDialogCancelListener implements DialogInterface.OnClickListener {
    final BindingCardActivity activity;

    BindingCardDialogCancelListener(BindingCardActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
