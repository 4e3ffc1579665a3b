/*
 * Reloads the hot-sale list from the start after closing any dialog and cancelling queued HTTP
 * tasks. When offline it instead ends the header refresh and shows a no-network toast.
 */
package com.valnefen.view.page.hotsale;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

class HotSaleListReloadRunnable implements Runnable {
    final HotSaleListFragment fragment;

    HotSaleListReloadRunnable(HotSaleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.closeLoadDialog();
        HttpTaskManager.getInstance().cancelAll();
        if (NetUtil.isNetworkAvailable(this.fragment.getActivity())) {
            this.fragment.reLoadData();
        } else {
            // Completing the header refresh here stops the pull-down indicator, since no load will
            // arrive to complete it.
            this.fragment.pullToRefreshView.onHeaderRefreshComplete();
            this.fragment.showToast(R.string.contact_network_no_net_tip, 0);
        }

    }
}
