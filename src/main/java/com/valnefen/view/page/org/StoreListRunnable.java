/*
 * Feeds the activity's current mStoreInfos back through its onRequestSucess, reusing the
 * request-success path for the stores it already holds.
 */
package com.valnefen.view.page.org;

class StoreListRunnable implements Runnable {
	final NearbyStoreActivity activity;
	
	StoreListRunnable(NearbyStoreActivity outerContext) {
		this.activity = outerContext;
	}
	
	@Override
	public void run() {
		activity.onRequestSucess(activity.mStoreInfos);
	}
}
