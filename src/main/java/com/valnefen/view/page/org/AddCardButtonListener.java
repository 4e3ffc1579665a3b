/*
 * Click handler that ignores rapid repeat taps. It adds a card on the fragment's index menu item
 * when an account uuid can be restored, and otherwise starts the fragment's login flow. In both
 * cases it then clears the "addcard_new_function" preference and hides the new-function badge.
 */
package com.valnefen.view.page.org;

import android.view.View;

import com.valnefen.auth.service.AuthService;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.PrefsUtil;

class AddCardButtonListener implements View.OnClickListener {

	final OrgListFragment fragment;
	
	AddCardButtonListener(OrgListFragment outerContext) {
		this.fragment = outerContext;
	}
	
	@Override
	public void onClick(View view) {
		if (FastClickChecker.isFastClick()) {
			return;
		}
		if (AuthService.restoreAccountUuid(fragment.getActivity())) {
			fragment.addCard(AppUrlConfig.MainMenuItem.INDEX, "");
		} else {
			fragment.loginFromOrgList();
		}
		// This runs after both branches, so the badge is dismissed even when the tap leads to
		// login instead of adding a card.
		PrefsUtil.getInstance(fragment.getActivity()).putBoolean("addcard_new_function", false);
		fragment.newFunctionImg.setVisibility(View.GONE);
	}
}
