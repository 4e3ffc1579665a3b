/*
 * Starts loading the next page of the goods grid. It first clears any open dialog and all pending
 * HTTP tasks. When online it requests more items, starting from the current item count. When
 * offline it ends the footer refresh and shows a no-network toast.
 */
package com.valnefen.view.page.activity;

import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

class GoodsGridLoadMoreTask implements Runnable {

    final GoodsGridActivity goodsGridActivity;

    GoodsGridLoadMoreTask(GoodsGridActivity goodsGridActivity) {
        super();
        this.goodsGridActivity = goodsGridActivity;
    }


    @Override
    public void run() {
        this.goodsGridActivity.closeLoadDialog();
        HttpTaskManager.getInstance().cancelAllTasks();
        if (NetUtil.isNetworkAvailable(this.goodsGridActivity.getApplicationContext())) {
            this.goodsGridActivity.isFooter = true;
            // The offset is the number of items already held, so with 20 goods loaded the request
            // asks for items from index 20 on.
            this.goodsGridActivity.offset = this.goodsGridActivity.goodsInfos.size();
            this.goodsGridActivity.scrollView.setCurrentState(4);
            this.goodsGridActivity.operation.setHandler(this.goodsGridActivity.mHandler);
            this.goodsGridActivity.operation.requestGoodsList(this.goodsGridActivity.activityId, this.goodsGridActivity.mCardId, this.goodsGridActivity.type, this.goodsGridActivity.offset, this.goodsGridActivity.isFooter);
        } else {
        	this.goodsGridActivity.pullToRefreshView.onFooterRefreshComplete();
        	this.goodsGridActivity.scrollView.setCurrentState(1);
        	this.goodsGridActivity.showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
        }
    }
}
