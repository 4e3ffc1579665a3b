/*
 * Loads the next page of the hot-sale list. It closes any dialog and cancels queued HTTP tasks,
 * then requests goods after the last loaded item using the fragment's current category, org and
 * order type. When offline it ends the footer refresh and shows a no-network toast.
 */
package com.valnefen.view.page.hotsale;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

class HotSaleListLoadMoreRunnable implements Runnable {
    final HotSaleListFragment fragment;

    HotSaleListLoadMoreRunnable(HotSaleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.closeLoadDialog();
        HttpTaskManager.getInstance().cancelAll();
        if (NetUtil.isNetworkAvailable(this.fragment.getActivity())) {
            this.fragment.isFooter = true;
            // The offset equals the number of goods already held, so with 30 shown the request
            // starts at 30.
            this.fragment.offset = this.fragment.goodsInfos.size();
            this.fragment.operation.loadGoodsList(this.fragment.mHandler, this.fragment.currCategoryId, this.fragment.currCategoryLevel, this.fragment.currOrgId, this.fragment.orderType, this.fragment.offset, this.fragment.isFooter);
        } else {
            this.fragment.pullToRefreshView.onFooterRefreshComplete();
            // Puts the scroll view into state 1, the same state the message handler sets after a
            // footer load finishes.
            this.fragment.scrollView.setCurrentState(1);
            this.fragment.showToast(R.string.contact_network_no_net_tip, 0);
        }

    }
}
