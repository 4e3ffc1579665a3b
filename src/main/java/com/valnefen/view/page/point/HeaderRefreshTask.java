/*
 * Runs a pull-to-refresh one second after PointsActivity.onHeaderRefresh posts it: pending HTTP
 * tasks are dropped, then points are fetched again, or when offline the refresh ends with a toast.
 */
package com.valnefen.view.page.point;

import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

class HeaderRefreshTask implements Runnable {
	final PointsActivity pointsActivity;

	HeaderRefreshTask(PointsActivity pointsactivity) {
		pointsActivity = pointsactivity;
	}

	@Override
	public void run() {
		// onDestroy nulls both fields, so a task still queued after that returns here.
		if (pointsActivity.operation == null || pointsActivity.pullToRefreshView == null) return;
		pointsActivity.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		if (NetUtil.isNetworkAvailable(pointsActivity.getApplicationContext())) {
			// Reattaches the activity's handler so the reply reaches the activity's result
			// methods.
			pointsActivity.operation.setCallbackHandler(pointsActivity.mHandler);
			pointsActivity.getDataByNet();
		} else {
			pointsActivity.pullToRefreshView.onHeaderRefreshComplete();
			pointsActivity.showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		}
	}
}
