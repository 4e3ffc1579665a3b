/*
 * Full reload of the org list fragment. It hides the ad area, clears orgInfos and reloads from the
 * local database. Only when the network is available does it show a loading dialog, request server
 * data and request ads for slot "C-12"; offline, only local data remains.
 */
package com.valnefen.view.page.org;

import android.view.View;

import com.valnefen.utils.NetUtil;

/** 下拉刷新 */
class OrgListRefreshRunnable implements Runnable {

	final OrgListFragment fragment;
	
	OrgListRefreshRunnable(OrgListFragment outerContext) {
		this.fragment = outerContext;
	}
	
	@Override
	public void run() {
		fragment.adLay.setVisibility(View.GONE);
		fragment.viewGroup.setVisibility(View.GONE);
		fragment.orgInfos.clear();
		fragment.getDataFromDB();
		if (NetUtil.isNetworkAvailable(fragment.getActivity())) {
			fragment.createLoadingDialog(fragment.getActivity(), "", false, false);
			fragment.getDataFromServer();
			fragment.adinfoOperation.requestAdInfo(fragment, "C-12");
		}
	}
}
