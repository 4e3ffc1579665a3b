/*
 * Click handler that closes SearchResultActivity's merchant picker by setting orgLay to GONE, so
 * it no longer takes layout space.
 */
package com.valnefen.view.page.common;

import android.view.View;

class SearchResultOrgHideClickListener implements View.OnClickListener{

	final SearchResultActivity activity;
	
	SearchResultOrgHideClickListener(SearchResultActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.orgLay.setVisibility(View.GONE);
	}
}
