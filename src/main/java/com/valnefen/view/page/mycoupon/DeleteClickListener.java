/*
 * Passes a view click straight to the list activity's deleteCoupon and keeps no state of its own.
 */
package com.valnefen.view.page.mycoupon;

import android.view.View;

/**
 *DeleteClickListener
 */
class DeleteClickListener implements View.OnClickListener {

    final MyCouponListActivity activity;

    DeleteClickListener(MyCouponListActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.deleteCoupon();
    }

}
