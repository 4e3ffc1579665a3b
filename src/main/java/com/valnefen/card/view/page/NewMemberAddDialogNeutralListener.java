/*
 * A neutral dialog button handler for NewMemberAddActivity whose onClick takes no action, so
 * pressing it leaves the activity unchanged.
 */
package com.valnefen.card.view.page;

import android.content.DialogInterface;

class NewMemberAddDialogNeutralListener implements DialogInterface.OnClickListener {
    final NewMemberAddActivity activity;

    NewMemberAddDialogNeutralListener(NewMemberAddActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
