/*
 * Pull-to-refresh for the org list. With network it requests server data and "C-12" ads; without
 * network it ends the header refresh and shows a no-network toast. Unlike the full reload, it
 * leaves the current list and ad area untouched.
 */
package com.valnefen.view.page.org;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;

/** 下拉刷新 */
class OrgRefreshRunnable implements Runnable {

	final OrgListFragment fragment;
	
	OrgRefreshRunnable(OrgListFragment outerContext) {
		this.fragment = outerContext;
	}
	
	@Override
	public void run() {
		if (NetUtil.isNetworkAvailable(fragment.getActivity())) {
			fragment.getDataFromServer();
			fragment.adinfoOperation.requestAdInfo(fragment, "C-12");
		} else {
			// No request is sent on this path, so the header refresh is ended here directly.
			fragment.pullToRefreshView.onHeaderRefreshComplete();
			fragment.showToast(R.string.contact_network_no_net_tip, 0);
		}
	}
}
