/*
 * A RelativeLayout panel that lists categories in a ListView and tracks the selected one as
 * showText and categoryId. RightItemClickListener writes those fields on a tap and reports through
 * OnSelectListener. initSelected preselects the row whose name matches mLastCategory.
 * setCategories and setmLastCategory rerun that matching, and setmLastCategory also notifies the
 * listener with isUserSelected false.
 */
package com.valnefen.view.page.common.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valnefen.R;
import com.valnefen.view.page.adapter.ChildItemAdapter;
import com.valnefen.view.vo.Category;

import java.util.ArrayList;
import java.util.List;

public class ViewRight extends RelativeLayout implements ViewBaseAction{
	private ListView mListView;
	/**
	 * Shared with RightItemClickListener, which reads it by the tapped position.
	 */
	List<Category> categories = new ArrayList<Category>();
	private ChildItemAdapter adapter;
	
	/**
	 * These defaults stay in place until a category is matched or tapped.
	 */
	String showText = "智能排序";
	String categoryId = "";
	
	private String mLastCategory;
	
	public ViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ViewRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The given list is bound to the adapter as is. The XML constructors start with an empty list
	 * and a null last category, so nothing is preselected.
	 */
	public ViewRight(Context context, List<Category> categories,String lastCategory) {
		super(context);
		this.categories = categories;
		this.mLastCategory = lastCategory;
		init(context);
	}
	
	private void init(Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_distance, this, true);
		
		mListView = (ListView)findViewById(R.id.listView);
		adapter = new ChildItemAdapter(context, categories, R.drawable.choose_item_right,R.drawable.choose_eara_item_selector);
		adapter.setTextSize(15);
		// The selection is set without notifying, before the adapter is attached to the ListView.
		initSelected();
		mListView.setAdapter(adapter);
		
		adapter.setOnItemClickListener(new RightItemClickListener(this));
	}
	
	/**
	 * Finds the first category whose name equals mLastCategory and marks it selected. With no
	 * match, or a null mLastCategory, the previous showText and categoryId stay.
	 */
	private void initSelected() {
		
		if (mLastCategory == null) {
			return;
		}
		
		for (int i = 0; i < categories.size(); i++) {
			
			Category category = categories.get(i);
			if (category.getCategoryName().equals(mLastCategory)) {
				adapter.setSelectedPositionNoNotify(i);
				
				showText = categories.get(i).getCategoryName();
				categoryId = categories.get(i).getCategoryId();
				return;
			}
			
		}
	}
	
	public String getCategoryId() {
		return categoryId;
	}
	
	public String getShowText() {
		return showText;
	}
	
	/**
	 * Builds a new adapter and click listener around the new list rather than updating the old
	 * adapter, then reselects by mLastCategory.
	 */
	public void setCategories(List<Category> categories) {
		this.categories = categories;
		adapter = new ChildItemAdapter(getContext(), categories, R.drawable.choose_item_right,R.drawable.choose_eara_item_selector);
		adapter.setTextSize(15);
		initSelected();
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new RightItemClickListener(this));
	};

	/**
	 * Nothing happens on hide or show for this panel.
	 */
	@Override
	public void hide() {
	}
	
	public interface OnSelectListener{
		public void getValue(String distance,String showText,boolean isUserSelected);
	}

	OnSelectListener mOnSelectListener;
	
	public void setOnSelectListener(OnSelectListener onSelectListener)
	{
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void show() {
	
	}

	/**
	 * With a listener set, showText becomes the given name even when no category matched, while
	 * categoryId keeps its last value. For example, an unknown name is reported with the previous
	 * id.
	 */
	public void setmLastCategory(String mLastCategory) {
		this.mLastCategory = mLastCategory;
		initSelected();
		if(mOnSelectListener != null)
		{
			showText = mLastCategory;
			mOnSelectListener.getValue(categoryId, showText,false);
		}
	};
}
