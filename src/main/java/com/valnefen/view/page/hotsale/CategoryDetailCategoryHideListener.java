/*
 * Click listener that hides the category picker layout on the category detail screen; it changes
 * only visibility and starts no reload.
 */
package com.valnefen.view.page.hotsale;

import android.view.View;
import android.view.View.OnClickListener;

class CategoryDetailCategoryHideListener implements OnClickListener {
	final CategoryDetailActivity activity;

	CategoryDetailCategoryHideListener(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.categroyLay.setVisibility(View.GONE);
	}

}
