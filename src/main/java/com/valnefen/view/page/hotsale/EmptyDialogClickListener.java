/*
 * Gives a dialog button a click handler that does nothing, leaving only the dialog's own dismissal
 * behaviour when that button is pressed.
 */
package com.valnefen.view.page.hotsale;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final HotSaleListFragment fragment;

    EmptyDialogClickListener(HotSaleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
