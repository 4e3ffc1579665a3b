/*
 * Handles a click on the add-card entry. It first clears the loading dialog and pauses queued HTTP
 * tasks. Then, unless the click came too soon after the last one, it opens the add-card page if a
 * stored account id can be restored, or the login page if not. It also writes the
 * 'addcard_new_function' flag as false and hides the new-function badge.
 */
package com.valnefen.view.page.hotsale;

import android.view.View;

import com.valnefen.auth.service.AuthService;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

/**
 * 添加卡的单击事件
 */
class AddCardClickListener implements View.OnClickListener {

	final HotSaleListFragment fragment;

	AddCardClickListener(HotSaleListFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		fragment.closeLoadDialog();
		HttpTaskManager.getInstance().pauseTasks();
		if (!FastClickChecker.isFastClick()) {

			fragment.isOnStartCount = true;
			// 已登录则直接添加卡，否则先登录
			if (AuthService.restoreAccountUuid(fragment.getActivity())) {
				fragment.addCard(AppUrlConfig.MainMenuItem.INDEX, "");
			} else {
				fragment.loginFromSaleList();
			}

			// 更新加购鼠新标示
			PrefsUtil.getInstance(fragment.getActivity()).putBoolean(
					"addcard_new_function", false);
			fragment.newFunctionImg.setVisibility(View.GONE);
		}

	}
}
