/*
 * Runs a message list refresh. It closes the loading dialog and cancels pending requests through
 * HttpTaskManager. With a network, it attaches mHandler and requests messages for orgId, cityId
 * and userCardId. Without one, it ends the header refresh and shows a no-network toast.
 */
package com.valnefen.view.page.activity;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

class MessageListRefreshTask implements Runnable {
	final MessageListActivity activity;
	
	MessageListRefreshTask(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.closeLoadDialog();
  	HttpTaskManager.getInstance().cancelRequests();
  	if (NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
  		activity.operation.setHandler(activity.mHandler);
  		activity.operation.requestMessageList(activity.orgId, activity.cityId, activity.userCardId);
  	} else {
  		activity.pullToRefreshView.onHeaderRefreshComplete();
  		activity.showToast(R.string.contact_network_no_net_tip, 0);
  	}
	}
}
