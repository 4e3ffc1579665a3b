/*
 * Applies a tap on a child category row in SearchResultActivity. It marks only that row selected
 * and records the chosen category as the current filter. It then resets the category header to its
 * default look, closes the panel and reruns queryCategory for the current keyword.
 */
package com.valnefen.view.page.common;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.valnefen.R;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.Category;

class SearchResultCategoryItemClickListener implements AdapterView.OnItemClickListener{

	final SearchResultActivity activity;
	
	SearchResultCategoryItemClickListener(SearchResultActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Category category = (Category) activity.categoryList.get(position);
		category.setSelect(true);
		// Clearing every other entry keeps exactly one category flagged as selected for the
		// adapter to highlight.
		for(int i=0; i<activity.categoryList.size(); i++){
			if(i!=position){
				((Category) activity.categoryList.get(i)).setSelect(false);
			}
		}
		// An entry with an empty id named 全部分类 falls back to the parent category held in
		// mTwoCategoryId and mTwoCategoryName, while the level still comes from the tapped entry.
		if(StringUtils.isEmpty(category.getCategoryId()) && "全部分类".equals(category.getCategoryName())){
			activity.currCategoryId = activity.mTwoCategoryId;
			activity.categoryLevel = category.getCategoryLevel();
			activity.currCategoryName = activity.mTwoCategoryName;
		}else{
			activity.currCategoryName = category.getCategoryName();
			activity.currCategoryId = category.getCategoryId();
			activity.categoryLevel = category.getCategoryLevel();
		}
		
		activity.categroyTextView.setText(activity.currCategoryName);
		activity.categroyTextView.setTextColor(Color.parseColor("#333333"));
		activity.categroyImageView.setImageResource(R.drawable.category_jiantou_def);
		
		activity.categoryAdapter2.notifyDataSetChanged();
		activity.listView2.setSelectionFromTop(position, 0);
		activity.categroyLay.setVisibility(View.GONE);
		activity.queryCategory(activity.keyWord, 0);
	}
}
