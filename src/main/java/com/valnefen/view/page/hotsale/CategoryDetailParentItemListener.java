/*
 * Handles a tap on the first-level list of the category picker. It switches the activity's
 * two-level category to the tapped entry, rebuilds the third-level list and marks matching parent
 * entries as selected. It then shows the name in the highlight colour with the selected arrow. No
 * goods reload is started here.
 */
package com.valnefen.view.page.hotsale;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.valnefen.R;
import com.valnefen.view.vo.Category;

class CategoryDetailParentItemListener implements OnItemClickListener {
	final CategoryDetailActivity activity;

	CategoryDetailParentItemListener(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Category categoryInfo = (Category) activity.parentCategoryList.get(position);
		// Tapping the parent that is already active does nothing.
		if (activity.mTwoCategoryId.equals(categoryInfo.getCategoryId())) {
			return;
		} else {
			// The third-level id is cleared before setThreeCategroy rebuilds the child list for
			// the new parent.
			activity.mThreeCategoryId = "";
			activity.mTwoCategoryId = categoryInfo.getCategoryId();
			activity.mTwoCategoryName = categoryInfo.getCategoryName();

			activity.mCategoryName = categoryInfo.getCategoryName();
			activity.setThreeCategroy();
			activity.categoryAdapter2.notifyDataSetChanged();
			for (int i = 0; i < activity.parentCategoryList.size(); i++) {
				Category tempInfo = (Category) activity.parentCategoryList.get(i);
				// Selection is by id match, so every entry carrying the new id is marked and all
				// others are cleared.
				if (activity.mTwoCategoryId.equals(tempInfo.getCategoryId())) {
					((Category) activity.parentCategoryList.get(i)).setSelect(true);
				} else {
					((Category) activity.parentCategoryList.get(i)).setSelect(false);
				}
			}
			activity.categoryAdapter1.notifyDataSetChanged();
			activity.categroyTextView.setText(activity.mCategoryName);
			activity.categroyTextView.setTextColor(Color.parseColor("#ff7000"));
			activity.categroyImageView
					.setImageResource(R.drawable.category_jiantou_sel);
			activity.listView.setSelectionFromTop(position, 0);
			// The child list is scrolled back to its top because its contents have been replaced.
			activity.listView2.setSelectionFromTop(0, 0);
		}

	}

}
