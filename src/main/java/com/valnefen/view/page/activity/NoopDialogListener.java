/*
 * Dialog click listener with an empty body, so pressing its button runs no code beyond what the
 * dialog itself does.
 */
package com.valnefen.view.page.activity;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {

    final GoodsDetailActivity activity;

    NoopDialogListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
