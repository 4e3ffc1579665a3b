/*
 * Handles a tap in the parent category list. When a different parent is chosen, it records it in
 * mTwoCategoryId, rebuilds the child list through setThreeCategroy and moves the selection flag to
 * the matching parent entry. It also shows the name in the orange selected header style. Unlike a
 * child-category tap, it neither runs a query nor closes the panel.
 */
package com.valnefen.view.page.common;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.valnefen.R;
import com.valnefen.view.vo.Category;

class SearchResultParentCategoryItemClickListener implements AdapterView.OnItemClickListener{

	final SearchResultActivity activity;
	
	SearchResultParentCategoryItemClickListener(SearchResultActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Category category = (Category) activity.parentCategoryList.get(position);
		// Tapping the parent that is already selected does nothing; mTwoCategoryId must be
		// non-null here or equals throws.
		if(!activity.mTwoCategoryId.equals(category.getCategoryId())){
			// Clearing mThreeCategoryId drops the child choice that belonged to the old parent.
			activity.mThreeCategoryId = "";
			activity.mTwoCategoryId = category.getCategoryId();
			activity.mTwoCategoryName = category.getCategoryName();
			activity.currCategoryName = category.getCategoryName();
			activity.setThreeCategroy();
			activity.categoryAdapter2.notifyDataSetChanged();
			for(int i=0; i<activity.parentCategoryList.size(); i++){
				if(activity.mTwoCategoryId.equals(((Category) activity.parentCategoryList.get(i)).getCategoryId())){
					((Category) activity.parentCategoryList.get(i)).setSelect(true);
				}else{
					((Category) activity.parentCategoryList.get(i)).setSelect(false);
				}
			}
			activity.categoryAdapter1.notifyDataSetChanged();
			
			activity.categroyTextView.setText(activity.currCategoryName);
			activity.categroyTextView.setTextColor(Color.parseColor("#ff7000"));
			activity.categroyImageView.setImageResource(R.drawable.category_jiantou_sel);
			activity.listView.setSelectionFromTop(position, 0);
			// The child list is scrolled back to its first row, since its contents were just
			// replaced.
			activity.listView2.setSelectionFromTop(0, 0);
		}
	}
}
