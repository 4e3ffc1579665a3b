/*
 * Applies a sort choice from the right-hand tab. It closes the loading dialog and pauses HTTP
 * tasks only for a reload, stores the parsed sort type and label on the fragment, and lets the
 * fragment refresh. It then records a 'C-15' operation log entry with the account, client id and
 * sortIndex.
 */
package com.valnefen.view.page.hotsale;

import android.content.Context;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.log.OperateLog;
import com.valnefen.view.page.common.tabview.ViewRight;

class RightTabSelectListener implements ViewRight.OnSelectListener {


	final HotSaleListFragment fragment;

	RightTabSelectListener(HotSaleListFragment frag) {
		fragment = frag;
	}

	@Override
	public void getValue(String status, String category, boolean needRefresh) {
		fragment.closeLoadDialog();
		// Pending requests are dropped only for a reload; restoring the labels in onShow must not
		// cancel the loads the page has just queued.
		if (needRefresh) {
			HttpTaskManager.getInstance().pauseTasks();
		}
		// status must be a decimal integer string; anything else throws NumberFormatException
		// before any fragment field is updated.
		fragment.orderType = Integer.parseInt(status);
		fragment.rightLastCategory = category;
		fragment.onRefresh(fragment.viewRight, category, true, needRefresh);
		OperateLog.recordOperate(
				AuthConfig.getAccountId(fragment.getActivity()),
				PriceFormatter.getClientId((Context) fragment.getActivity()),
				fragment.getString(R.string.opt_good_sort),
				DateUtils.currentDateTime(), "C-15", "sortIndex="
						+ fragment.orderType);
	}

}
