/*
 * A dialog button handler that ends the owning BindingCardActivity by calling finish, whichever
 * button index the dialog reports.
 */
package com.valnefen.card.view.page;

import android.content.DialogInterface;

class BindingCardDialogOkListener implements DialogInterface.OnClickListener {
    final BindingCardActivity activity;

    BindingCardDialogOkListener(BindingCardActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
