/*
 * Runs a coupon list refresh. It closes the loading dialog and cancels pending requests through
 * HttpTaskManager. With a network, it attaches mHandler and requests the list for mActivityId and
 * mCardId with 7. Without one, it ends the header refresh and shows a no-network toast.
 */
package com.valnefen.view.page.activity;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

class CouponListRefreshTask implements Runnable {
	final CouponListActivity activity;
	
	CouponListRefreshTask(CouponListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.closeLoadDialog();
  	HttpTaskManager.getInstance().cancelRequests();
  	if (NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
  		activity.operation.setHandler(activity.mHandler);
  		activity.operation.requestCouponList(activity.mActivityId, activity.mCardId, 7);
  	} else {
  		// No request is sent here, so the header refresh is ended directly.
  		activity.pullToRefreshView.onHeaderRefreshComplete();
  		activity.showToast(R.string.contact_network_no_net_tip, 0);
  	}
	}
}
