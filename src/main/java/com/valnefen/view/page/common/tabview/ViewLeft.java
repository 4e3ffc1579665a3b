package com.valnefen.view.page.common.tabview;

import android.content.Context;
import android.util.SparseArray;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valnefen.R;
import com.valnefen.view.page.adapter.ChildItemAdapter;
import com.valnefen.view.page.adapter.ParentItemAdapter;
import com.valnefen.view.vo.Category;

import java.util.LinkedList;
import java.util.List;

/**
 * 分类筛选面板: 左列一级分类, 右列所选一级分类下的子分类
 */
public class ViewLeft extends RelativeLayout implements ViewBaseAction {
	List<Category> groups;
	SparseArray<LinkedList<Category>> children;
	LinkedList<Category> childrenItem = new LinkedList<Category>();
	private ParentItemAdapter earaListViewAdapter;
	BaseAdapter plateListViewAdapter;

	String showString = "全部分类";
	String categoryId = "";
	int categoryLevel;

	private String mLastCategory;

	public ViewLeft(Context context, List<Category> groups, SparseArray<LinkedList<Category>> children, String lastCategory) {
		super(context);
		this.groups = groups;
		this.children = children;
		this.mLastCategory = lastCategory;

		LinearLayout lists = new LinearLayout(context);
		ListView groupList = new ListView(context);
		ListView childList = new ListView(context);
		lists.addView(groupList, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		lists.addView(childList, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(lists, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		earaListViewAdapter = new ParentItemAdapter(context, groups);
		earaListViewAdapter.setTextSize(15);
		earaListViewAdapter.setOnItemClickListener(new ParentItemClickListener(this));
		groupList.setAdapter(earaListViewAdapter);

		ChildItemAdapter childAdapter = new ChildItemAdapter(context, childrenItem, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
		childAdapter.setTextSize(15);
		childAdapter.setOnItemClickListener(new ChildLeftItemClickListener(this));
		plateListViewAdapter = childAdapter;
		childList.setAdapter(childAdapter);

		initSelected();
	}

	// 按名字找一级分类, 找不到再到子分类里找
	private void initSelected() {
		if (mLastCategory == null) {
			return;
		}
		for (int i = 0; i < groups.size(); i++) {
			if (mLastCategory.equals(groups.get(i).getCategoryName())) {
				select(i, groups.get(i));
				return;
			}
			LinkedList<Category> items = children.get(i);
			for (int j = 0; items != null && j < items.size(); j++) {
				if (mLastCategory.equals(items.get(j).getCategoryName())) {
					select(i, items.get(j));
					return;
				}
			}
		}
	}

	private void select(int group, Category category) {
		earaListViewAdapter.setSelectedPosition(group);
		childrenItem.clear();
		if (children.get(group) != null) {
			childrenItem.addAll(children.get(group));
		}
		plateListViewAdapter.notifyDataSetChanged();
		showString = category.getCategoryName();
		categoryId = category.getCategoryId();
		categoryLevel = category.getCategoryLevel();
	}

	public String getShowText() {
		return showString;
	}

	public interface OnSelectListener {
		public void getValue(String id, int level, String showText, boolean isRoot, boolean needRefresh);
	}

	OnSelectListener mOnSelectListener;

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public void setmLastCategory(String mLastCategory) {
		this.mLastCategory = mLastCategory;
		initSelected();
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(categoryId, categoryLevel, showString, false, false);
		}
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}
}
