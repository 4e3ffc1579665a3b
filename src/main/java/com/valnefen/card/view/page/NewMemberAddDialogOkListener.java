/*
 * A dialog button handler that ends the owning NewMemberAddActivity by calling finish, whichever
 * button index the dialog reports.
 */
package com.valnefen.card.view.page;

import android.content.DialogInterface;

class NewMemberAddDialogOkListener implements DialogInterface.OnClickListener {
    final NewMemberAddActivity activity;

    NewMemberAddDialogOkListener(NewMemberAddActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
