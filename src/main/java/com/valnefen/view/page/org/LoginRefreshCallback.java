/*
 * After a successful login, rebuilds the org list fragment: it clears the adapter, reloads local
 * data, requests the org list from the server, hides the ad area, requests ads for slot "C-12" and
 * adds a card on the index menu item. Login errors are ignored.
 */
package com.valnefen.view.page.org;

import android.view.View;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.AppUrlConfig;

class LoginRefreshCallback implements AuthCallback {

	final OrgListFragment fragment;
	
	LoginRefreshCallback(OrgListFragment outerContext) {
		this.fragment = outerContext;
	}
	
	@Override
	public void onError(int errorCode, String message) {
		
	}

	@Override
	public void onSuccess(AuthResult result) {
		fragment.adapter.clearData();
		fragment.getDataFromDB();
		fragment.operation.requestOrgList(fragment.getActivity(), fragment);
		// The ad layout and its indicator group are hidden before the fresh ad request is sent.
		fragment.adLay.setVisibility(View.GONE);
		fragment.viewGroup.setVisibility(View.GONE);
		fragment.adinfoOperation.requestAdInfo(fragment, "C-12");
		fragment.addCard(AppUrlConfig.MainMenuItem.INDEX, "");
	}
}
