/*
 * Runs the delayed part of a pull-to-refresh on the card list: a remote reload when online,
 * otherwise an immediate stop with a network-error toast.
 */
package com.valnefen.view.page.card;

import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;

class CardListRefreshTask implements Runnable {
	final PasscardListActivity activity;

	CardListRefreshTask(PasscardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// When online, the header animation is not stopped here; the activity's success, failure
		// or network-error callback stops it.
		if (NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
			activity.operation
					.setCardInfoCallback(activity);
			activity.operation.loadCardInfo();
		} else {
			// Offline, no callback will come, so the refresh header must be closed here.
			activity.pullToRefreshView.onHeaderRefreshComplete();
			activity.showToast(activity.getString(R.string.contact_network_err_tip),
					Toast.LENGTH_SHORT);
		}
	}

}
