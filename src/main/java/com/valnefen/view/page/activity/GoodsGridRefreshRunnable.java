/*
 * Reloads the goods grid list. It first closes the loading dialog and cancels every pending HTTP
 * task, then requests the list only when the network is available.
 */
package com.valnefen.view.page.activity;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

class GoodsGridRefreshRunnable implements Runnable {
    final GoodsGridActivity activity;

    GoodsGridRefreshRunnable(GoodsGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.closeLoadDialog();
        HttpTaskManager.getInstance().cancelAll();
        if (NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
            // The handler is set again before loading so results go to this activity's mHandler; 0
            // and false are passed as the last two arguments.
            activity.operation.setHandler(activity.mHandler);
            activity.operation.loadGoodsList(activity.activityId, ((GoodsGridActivity) activity).mCardId, activity.type, 0, false);
        } else {
            // Without a network, the header refresh is completed so the pull indicator stops, and
            // a no-network toast is shown.
            activity.pullToRefreshView.onHeaderRefreshComplete();
            activity.showToast(R.string.contact_network_no_net_tip, 0);
        }
    }
}
