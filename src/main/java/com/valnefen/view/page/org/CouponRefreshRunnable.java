/*
 * Pull-to-refresh action for the coupon list. It closes the loading dialog and cancels all pending
 * HTTP tasks, then requests page 1 of coupons for the activity's org and card ids when the network
 * is up. Without network it ends the header refresh and shows a no-network toast.
 */
package com.valnefen.view.page.org;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

/** 下拉刷新 */
class CouponRefreshRunnable implements Runnable {
	final OrgCouponListActivity activity;
	
	CouponRefreshRunnable(OrgCouponListActivity outerContext) {
		this.activity = outerContext;
	}
	
	@Override
	public void run() {
		activity.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();  
		if (NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
			// The operation is pointed at mHandler before the request is sent, so the handler is
			// in place before any result can come back.
			activity.operation.setHandler(activity.mHandler);
			activity.operation.getCouponList(activity.mOrgId, activity.mCardId, 1);
		} else {
			activity.pullToRefreshView.onHeaderRefreshComplete();
			activity.showToast(R.string.contact_network_no_net_tip, 0);
		}
	}
}
