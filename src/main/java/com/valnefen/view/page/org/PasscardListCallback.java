/*
 * Once a card check returns, reloads the fragment's local data and opens PasscardListActivity. The
 * result is not inspected, so the page opens for any loaded result. Failures are ignored.
 */
package com.valnefen.view.page.org;

import android.content.Intent;

import com.valnefen.card.service.callback.CardAuditCallback;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.view.page.card.PasscardListActivity;

class PasscardListCallback implements CardAuditCallback {

	final OrgListFragment fragment;
	
	PasscardListCallback(OrgListFragment outerContext) {
		this.fragment = outerContext;
	}
	
	@Override
	public void onAuditLoaded(CardResult result) {
		fragment.getDataFromDB();
		Intent intent = new Intent(fragment.getActivity(), PasscardListActivity.class);
		fragment.getActivity().startActivity(intent);
	}

	@Override
	public void onFailure(String errorCode) {
		
	}
}
