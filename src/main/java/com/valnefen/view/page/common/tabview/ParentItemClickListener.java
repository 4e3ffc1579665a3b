/*
 * Handles a tap on a parent row of the left panel. It refills the shared childrenItem list with
 * that group's children, or, when the group has none, selects the group itself.
 */
package com.valnefen.view.page.common.tabview;

import android.view.View;

import com.valnefen.view.page.adapter.ParentItemAdapter;
import com.valnefen.view.vo.Category;

import java.util.LinkedList;

class ParentItemClickListener implements ParentItemAdapter.OnItemClickListener{
	final ViewLeft viewLeft;

	ParentItemClickListener(ViewLeft viewLeft) {
		this.viewLeft = viewLeft;
	}

	@Override
	public void onItemClick(View view, int position) {
		
		// groups and children are read as parallel lists indexed by the same position, and a
		// position past the end of children is ignored.
		if (position < viewLeft.children.size()) {
			viewLeft.childrenItem.clear();

			LinkedList<Category> inListData = viewLeft.children.get(position);

			// A group whose children are null or empty is reported as the final pick, using its
			// own name, id and level.
			if (inListData == null || inListData.size() == 0) {
				viewLeft.showString = viewLeft.groups.get(position).getCategoryName();
				viewLeft.categoryId = viewLeft.groups.get(position).getCategoryId();
				viewLeft.categoryLevel = viewLeft.groups.get(position).getCategoryLevel();

				if (viewLeft.mOnSelectListener != null) {
					viewLeft.mOnSelectListener.getValue(viewLeft.categoryId,viewLeft.categoryLevel ,viewLeft.showString, true, true);
				}
			}

			if (inListData != null) {
				viewLeft.childrenItem.addAll(inListData);
			}
			// Notified in both cases, so a group without children leaves the child list empty on
			// screen.
			viewLeft.plateListViewAdapter.notifyDataSetChanged();
		} 
	
	}
}
