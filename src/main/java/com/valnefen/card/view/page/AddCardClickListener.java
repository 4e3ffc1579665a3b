/*
 * Forwards any click on the view it is attached to straight to AddCardActivity.submit.
 */
package com.valnefen.card.view.page;

import android.view.View;

class AddCardClickListener implements View.OnClickListener {
    final AddCardActivity activity;

    AddCardClickListener(AddCardActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
