/*
 * Routes coupon request results to the list activity: 20001 passes the list and arg1, and 20002
 * passes an error text.
 */
package com.valnefen.view.page.mycoupon;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * handler
 */
class ListHandler extends Handler {

    final MyCouponListActivity activity;

    /**
     * constructor
     */
    ListHandler(MyCouponListActivity a) {
        super();
        this.activity = a;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void dispatchMessage(Message msg) {
        // obj must be a List for 20001 and a String for 20002, or the cast throws.
        switch (msg.what) {
        case 20001:
            activity.onCouponRequestSucess((List) msg.obj, msg.arg1);
            break;
        case 20002:
            activity.onCouponRequestFailed((String) msg.obj);
            break;
        default:
            break;
        }
    }
}
