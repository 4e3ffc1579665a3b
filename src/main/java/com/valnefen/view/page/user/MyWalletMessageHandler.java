/*
 * Finishes MyWalletActivity's refreshes when a wallet query replies. Code 237 passes the reply
 * data to onSuccess. Code 238 shows a failure toast and the no-data state.
 */
package com.valnefen.view.page.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Map;

class MyWalletMessageHandler extends Handler {
	final MyWalletActivity activity;
	
	MyWalletMessageHandler(MyWalletActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 237:
			// isFooter chooses which refresh is ended, the footer one set up by a load-more or the
			// header one.
			if (activity.isFooter) {
				activity.pullToRefreshView.onFooterRefreshComplete();
				activity.scrollView.setCurrentState(1);
			} else {
				activity.pullToRefreshView.onHeaderRefreshComplete();
			}
			activity.closeLoadDialog();
			// msg.obj must be a Map for a 237 reply.
			activity.onSuccess((Map) msg.obj);
			break;
		case 238:
			// On failure isPullRefresh is cleared before the toast and before setNodataIsShow.
			activity.isPullRefresh = false;
			if (activity.isFooter) {
				activity.pullToRefreshView.onFooterRefreshComplete();
				activity.scrollView.setCurrentState(1);
			} else {
				activity.pullToRefreshView.onHeaderRefreshComplete();
			}
			activity.showToast("获取零钱信息失败", Toast.LENGTH_SHORT);
			activity.setNodataIsShow();
			break;
		default:
			break;
		}
	}
}
