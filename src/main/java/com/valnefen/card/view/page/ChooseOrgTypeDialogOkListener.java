/*
 * A dialog button handler that ends the owning ChooseOrgTypeActivity by calling finish, whichever
 * button index the dialog reports.
 */
package com.valnefen.card.view.page;

import android.content.DialogInterface;

class ChooseOrgTypeDialogOkListener implements DialogInterface.OnClickListener {
    final ChooseOrgTypeActivity activity;

    ChooseOrgTypeDialogOkListener(ChooseOrgTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
