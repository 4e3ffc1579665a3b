/*
 * Click handler that closes SearchResultActivity's category panel by setting categroyLay to GONE,
 * so it takes no layout space.
 */
package com.valnefen.view.page.common;

import android.view.View;

class SearchResultCategoryHideClickListener implements View.OnClickListener{

	final SearchResultActivity activity;
	
	SearchResultCategoryHideClickListener(SearchResultActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.categroyLay.setVisibility(View.GONE);

	}
}
