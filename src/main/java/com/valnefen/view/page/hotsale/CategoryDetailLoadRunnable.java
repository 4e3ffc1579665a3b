/*
 * Starts a fresh goods load for one category on the category detail screen. With a network, it
 * hides the cart bar, clears the adapter, scrolls to the top and requests from offset 0. Without a
 * network, it closes the dialog and shows a no-network toast.
 */
package com.valnefen.view.page.hotsale;

import android.view.View;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;

class CategoryDetailLoadRunnable implements Runnable {
	final CategoryDetailActivity activity;
	private final String categoryId;
	private final int categoryLevel;
	private final String orgId;
	private final String storeId;

	CategoryDetailLoadRunnable(CategoryDetailActivity activity, String categoryId, int categoryLevel, String orgId,
			String storeId) {
		this.activity = activity;
		this.categoryId = categoryId;
		this.categoryLevel = categoryLevel;
		this.orgId = orgId;
		this.storeId = storeId;
	}

	@Override
	public void run() {
		if (NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
			activity.cartLay.setVisibility(View.GONE);
			activity.adapter.clearData();
			activity.scrollView.scrollTo(0, 0);
			// Clearing isFooter marks a first-page load, so a failure with no goods hides the
			// footer.
			activity.isFooter = false;
			// All-merchants mode sends org id 0 and an empty store id, ignoring the orgId and
			// storeId held here.
			if (IndexFragment.isSelAllOrg) {
				// all org
				activity.operation.requestGoodsList(activity.mHandler, "0", "", 0, categoryId, categoryLevel);
			} else {
				activity.operation.requestGoodsList(activity.mHandler, orgId, storeId, 0, categoryId, categoryLevel);
			}
		} else {
			activity.closeLoadDialog();
			activity.showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		}
	}

}
