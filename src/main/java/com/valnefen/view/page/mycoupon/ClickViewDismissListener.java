/*
 * When the popup closes, puts the list selector background back on the row stored in the
 * activity's clickView.
 */
package com.valnefen.view.page.mycoupon;

import android.widget.PopupWindow;

import com.valnefen.R;

/**
 * ClickViewDismissListener
 */
class ClickViewDismissListener implements PopupWindow.OnDismissListener {

    final MyCouponListActivity activity;

    /** constructor */
    ClickViewDismissListener(MyCouponListActivity a) {
        this.activity = a;
    }

    @Override
    public void onDismiss() {
        // clickView can be null if no row was stored, and then no background is reset.
        if (null != activity.clickView) {
            activity.clickView.setBackgroundResource(R.drawable.list_bgcolor_selector);
        }
    }

}
