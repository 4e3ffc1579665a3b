/*
 * Button listener for the receive-failed dialog. It dismisses that dialog and then finishes the
 * goods detail activity.
 */
package com.valnefen.view.page.activity;

import android.content.DialogInterface;

class RecFailedDialogListener implements DialogInterface.OnClickListener {

    final GoodsDetailActivity activity;

    RecFailedDialogListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.recFailedDialog.dismiss();
        activity.finish();
    }
}
