/*
 * A dialog button listener whose onClick does nothing, for a button that needs a listener but no
 * action.
 */
package com.valnefen.view.page.mycoupon;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing.
 */
class DetailEmptyClickListener implements DialogInterface.OnClickListener {

    final MyCouponDetailActivity activity;

    DetailEmptyClickListener(MyCouponDetailActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
