/*
 * Loads the next page of ChildFragment's goods list, reading and writing the fragment's fields
 * directly. It first closes any dialog and cancels queued HTTP tasks, then either requests more
 * goods or hides the load-more footer when offline.
 */
package com.valnefen.view.page.hotsale;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

class ChildLoadMoreRunnable implements Runnable {
    final ChildFragment fragment;

    ChildLoadMoreRunnable(ChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Resets the horizontal scroll to 0 and keeps the current vertical position.
        this.fragment.scrollView.scrollTo(0, this.fragment.scrollView.getScrollY());
        this.fragment.closeLoadDialog();
        HttpTaskManager.getInstance().cancelAll();
        if (NetUtil.isNetworkAvailable(PassCardApplication.getInstance())) {
            this.fragment.isFooter = true;
            // The next page starts where the list ends, so with 20 goods shown the offset becomes
            // 20.
            this.fragment.offset = this.fragment.goodsInfos.size();
            this.fragment.operation.loadGoods(this.fragment.mHandler, this.fragment.mOrgId, this.fragment.mStoreId, this.fragment.offset, "", 0);
        } else {
            // 4 is View.INVISIBLE, so the footer is hidden but keeps its layout space.
            this.fragment.loadMoreLayout.setVisibility(4);
            this.fragment.showToast(R.string.contact_network_no_net_tip, 0);
        }

    }
}
