/*
 * Refreshes the activity's card data from the server when a network is available, starting the
 * loading state first; with no network it only logs a warning.
 */
package com.valnefen.view.page.org;

import com.valnefen.base.ServiceProvider;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;

class NetworkRefreshTask implements Runnable {

	private final MerMainActivity activity;
	NetworkRefreshTask(MerMainActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		if(NetUtil.isNetworkAvailable(activity.getApplicationContext())){
			activity.operation.startLoad(activity);
			ServiceProvider.getInstance(activity.getApplicationContext()).getService().refreshCardData(activity.orgId, activity.userCardId);
		}else{
			LogUtil.warn("MerMainActivity", "not network------");
		}
		
	}
}
