/*
 * Runs a pull-to-refresh for the index fragment after dropping the dialog and pending tasks. With
 * a network, it requests ad info with key C-18 and refreshes the current child fragment. Without a
 * network, it ends the header refresh and shows a no-network toast.
 */
package com.valnefen.view.page.hotsale;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

class NetworkRefreshRunnable implements Runnable {
	final IndexFragment fragment;

	NetworkRefreshRunnable(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAllTasks();
		if (NetUtil.isNetworkAvailable(fragment.getActivity())) {
			fragment.adinfoOperation.requestAdInfo(fragment, "C-18");
			// When no child fragment is current, only the ads are requested.
			if (fragment.currFragment != null) {
				fragment.currFragment.onHeaderRefresh(fragment.stickyNavLayout);
			}
		} else {
			fragment.stickyNavLayout.onHeaderRefreshComplete();
			fragment.showToast(R.string.contact_network_no_net_tip, 0);
		}

	}

}
