/*
 * Handles a pull-down refresh of MyWalletActivity's wallet list. It closes the loading dialog and,
 * when online, queries from offset 0 with isFooter false.
 */
package com.valnefen.view.page.user;

import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.utils.NetUtil;

//下拉刷新
class MyWalletRefreshTask implements Runnable {
	final MyWalletActivity activity;

	MyWalletRefreshTask(MyWalletActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 关闭进度条
		activity.closeLoadDialog();
		if (NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
			// 查询我的钱
			ServiceProvider.getInstance(activity.getApplicationContext())
					.getWalletService().queryWallet(activity.handler, 0, false);
		} else {
			// When offline, the header refresh is ended here because no reply will end it, and a
			// no-network toast is shown.
			activity.pullToRefreshView.onHeaderRefreshComplete();
			activity.showToast(R.string.contact_network_no_net_tip,
					Toast.LENGTH_SHORT);
		}
	}
}
