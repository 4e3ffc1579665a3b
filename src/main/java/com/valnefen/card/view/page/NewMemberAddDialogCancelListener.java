/*
 * A dialog button handler for NewMemberAddActivity whose onClick takes no action, so pressing the
 * button leaves the activity unchanged.
 */
package com.valnefen.card.view.page;

import android.content.DialogInterface;

class NewMemberAddDialogCancelListener implements DialogInterface.OnClickListener {
    final NewMemberAddActivity activity;

    NewMemberAddDialogCancelListener(NewMemberAddActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
