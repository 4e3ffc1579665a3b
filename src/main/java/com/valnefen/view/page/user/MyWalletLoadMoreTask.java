/*
 * Loads the next page of MyWalletActivity's wallet list. It closes the loading dialog and clears
 * HttpTaskManager's tasks. When online it queries from after the items already held, and the reply
 * goes to activity.handler.
 */
package com.valnefen.view.page.user;

import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

//加载更多
class MyWalletLoadMoreTask implements Runnable {
	final MyWalletActivity activity;

	MyWalletLoadMoreTask(MyWalletActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 关闭进度条
		activity.closeLoadDialog();
		HttpTaskManager.getInstance().clear();
		if (NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
			// isFooter true tells the reply handler to finish the footer refresh rather than the
			// header one.
			activity.isFooter = true;
			// The offset is the number of items already loaded, so 20 held items request from
			// offset 20.
			activity.offset = activity.walletInfos.size();
			activity.scrollView
					.setCurrentState(4);
			ServiceProvider.getInstance(activity.getApplicationContext())
					.getWalletService().queryWallet(activity.handler, activity.offset, activity.isFooter);
		} else {
			// When offline, the footer refresh is ended here because no query will finish it, and
			// a no-network toast is shown.
			activity.pullToRefreshView.onFooterRefreshComplete();
			activity.scrollView
					.setCurrentState(1);
			activity.showToast(R.string.contact_network_no_net_tip,
					Toast.LENGTH_SHORT);
		}
	}
}
