/*
 * Click listener that hides the merchant picker layout on the category detail screen without
 * changing the selection or reloading.
 */
package com.valnefen.view.page.hotsale;

import android.view.View;
import android.view.View.OnClickListener;

class CategoryDetailOrgHideListener implements OnClickListener {
	final CategoryDetailActivity activity;

	CategoryDetailOrgHideListener(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.orgLay.setVisibility(View.GONE);
	}

}
