/*
 * Reloads the coupon list after a pull-to-refresh. It closes the loading dialog and calls
 * cancelAll on the HTTP task manager. With a network, it resets all three filter indexes, the
 * state and the order, then requests coupons again. Without one, it ends the header refresh and
 * shows a no-network toast.
 */
package com.valnefen.view.page.mycoupon;

import com.valnefen.R;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

/**
 * Resets the filters and reloads the coupon list.
 */
class ListRefreshRunnable implements Runnable {

    final MyCouponListActivity activity;

    /**
     *constructor
     */
    ListRefreshRunnable(MyCouponListActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        activity.closeLoadDialog();
        HttpTaskManager.getInstance().cancelAll();
        if (NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
            activity.orgCheckIndex = 0;
            activity.stateCheckIndex = 0;
            activity.orderCheckIndex = 0;
            activity.filterAdapter.notifyDataSetChanged();
            activity.currState = AppUrlConfig.CouponStatusFilter.ALL;
            activity.currOrder = AppUrlConfig.CouponFilterType.DEF;
            // The handler is set before requestCoupons so that the results reach the activity's
            // mHandler.
            activity.operation.setHandler(activity.mHandler);
            activity.operation.requestCoupons();
        } else {
            activity.pullToRefreshView.onHeaderRefreshComplete();
            activity.showToast(R.string.contact_network_no_net_tip, 0);
        }
    }
}
