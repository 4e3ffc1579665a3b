/*
 * Runnable behind pull-to-refresh: it closes the loading dialog and cancels all pending HTTP
 * tasks. When the network is up, it re-points the shared operation at the activity's handler and
 * requests the three-month order list; offline, it ends the refresh animation and shows a
 * no-network toast.
 */
package com.valnefen.view.page.consume;

import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

class RefreshTask implements Runnable {

	final ConsumeActivity activity;

	RefreshTask(ConsumeActivity context) {
		this.activity = context;
	}

	@Override
	public void run() {
		activity.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();

		if (NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
			activity.operation.setCallback(activity.mHandler);
			activity.operation.requestOrderList(activity.orgId,
					DateUtils.threeMonthsAgoDate(), DateUtils.tomorrowDate());
		} else {
			activity.pullToRefreshView.onHeaderRefreshComplete();
			activity.showToast(R.string.contact_network_no_net_tip,
					Toast.LENGTH_SHORT);
		}
	}
}
