/*
 * Lays out category names as a grid of text cells and opens CategoryDetailActivity for the tapped
 * one. The adapter itself is the click listener. getView tags each name view with its position,
 * and onClick reads that tag back to find the category. It then forwards the category together
 * with the organisation, store and parent ids held by the adapter.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.hotsale.CategoryDetailActivity;
import com.valnefen.view.vo.Category;

import java.util.List;

public class CategoryGridAdapter extends BaseAdapter implements View.OnClickListener{
	private List<Category> categoryInfos;
	private LayoutInflater mLayoutInflater;
	private Category categoryInfo;
	private Context context;
	/**
	 * Stays null unless setParentCategoryId is called, and is then passed on as a null extra.
	 */
	private String parentCategoryId;
	private String twoCategoryId;//二级菜单ID
	private String mOrgId;
	private String mOrgName;
	private String mStoreId;
	public CategoryGridAdapter(Context context, String orgId, String orgName, String twoCategoryId, String storeId) {
		mLayoutInflater = LayoutInflater.from(context);
		this.context =  context;
		mOrgId = orgId;//机构ID
		mOrgName = orgName;//机构名称
		this.twoCategoryId = twoCategoryId;// 二级菜单id
		mStoreId = storeId;
	}

	@Override
	public int getCount() {
		return categoryInfos != null ? categoryInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return categoryInfos != null ? categoryInfos.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		Holder holder;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.category_grid_item, null);
			holder = new Holder();
			holder.name = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.name.setTag(position);
		setData(position,view);

		return view;
	}
	private void setData(int position, View v) {
		Holder holder = (Holder) v.getTag();
		Category category = categoryInfos.get(position);
		if(category != null){
			String categoryName = category.getCategoryName();
			// Names longer than four characters are cut to their first four plus an ellipsis, so a
			// six-character name shows four characters and "…"; names of four or fewer characters
			// are shown whole.
			if(!StringUtils.isEmpty(categoryName) && categoryName.length() > 4){
				categoryName = categoryName.substring(0, 4)+"…";
			}
			holder.name.setText(categoryName);
		}
		holder.name.setOnClickListener(this);
	}
	
	public void setCategoryInfos(List<Category> categoryInfos) {
		this.categoryInfos = categoryInfos;
	}


	public class Holder extends BaseHolder {
		TextView name;
	}

	public void setParentCategoryId(String parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	@Override
	public void onClick(View v) {
		
		// Taps for which FastClickChecker.isFastClick returns true are ignored.
		if(!FastClickChecker.isFastClick()){
			if(v.getId() == R.id.name){
				// This is the position tag set in getView; the category is looked up in the
				// current list at tap time.
				int position = (Integer)v.getTag();
				Intent intent = new Intent(context,CategoryDetailActivity.class);
				categoryInfo = categoryInfos.get(position);
				// The detail screen gets the tapped category's id, name and level together with
				// the ids fixed at construction.
				intent.putExtra("parentCategoryId", parentCategoryId);
				intent.putExtra("twoCategoryId", twoCategoryId);
				intent.putExtra("categoryId", categoryInfo.getCategoryId());
				intent.putExtra("categoryName", categoryInfo.getCategoryName());
				intent.putExtra("currCategoryLevel", categoryInfo.getCategoryLevel());
				intent.putExtra("orgId", mOrgId);
				intent.putExtra("orgName", mOrgName);
				intent.putExtra("storeId", mStoreId);
				context.startActivity(intent);
			}}
		
	}
}
