/*
 * Fetches the next page of goods for the category detail screen after dropping the load dialog and
 * all pending HTTP tasks. It requests from an offset equal to the number of goods already listed,
 * either for all merchants or for the chosen merchant and store.
 */
package com.valnefen.view.page.hotsale;

import android.view.View;
import android.widget.Toast;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

class CategoryDetailLoadMoreRunnable implements Runnable {
	final CategoryDetailActivity activity;

	CategoryDetailLoadMoreRunnable(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scrollView.scrollTo(0, activity.scrollView.getScrollY());
		activity.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAllTasks();
		if (NetUtil.isNetworkAvailable(PassCardApplication.getInstance())) {
			// isFooter marks this as a load-more, so a failed result keeps the footer visible.
			activity.isFooter = true;
			// With 20 goods listed, the request asks for items from offset 20.
			activity.offset = activity.goodsInfos.size();
			// All-merchants mode sends org id 0 and an empty store id.
			if (IndexFragment.isSelAllOrg) {
				activity.operation.requestGoodsList(activity.mHandler, "0", "", activity.offset, activity.currCategoryId,
						activity.currCategoryLevel);
			} else {
				activity.operation.requestGoodsList(activity.mHandler, activity.mOrgId, activity.mStoreId, activity.offset,
						activity.currCategoryId, activity.currCategoryLevel);
			}
		} else {
			activity.loadMoreLayout.setVisibility(View.INVISIBLE);
			activity.showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		}
	}

}
