/*
 * Handles a tap on an entry of the left panel's child list. It copies that category's name, id and
 * level into the ViewLeft it was built with and reports them to the select listener.
 */
package com.valnefen.view.page.common.tabview;

import android.view.View;

import com.valnefen.view.page.adapter.ChildItemAdapter;

class ChildLeftItemClickListener implements ChildItemAdapter.OnItemClickListener{
	final ViewLeft viewLeft;

	ChildLeftItemClickListener(ViewLeft viewLeft) {
		this.viewLeft = viewLeft;
	}

	@Override
	public void onItemClick(View view, int position) {
		// These fields are updated even when no select listener is registered. The position must
		// be a valid index into childrenItem.
		viewLeft.showString = viewLeft.childrenItem.get(position).getCategoryName();
		viewLeft.categoryId = viewLeft.childrenItem.get(position).getCategoryId();
		viewLeft.categoryLevel = viewLeft.childrenItem.get(position).getCategoryLevel();
		if (viewLeft.mOnSelectListener != null) {
			// Both trailing flags are passed as true for a child pick.
			viewLeft.mOnSelectListener.getValue(viewLeft.childrenItem.get(position).getCategoryId(),viewLeft.categoryLevel, viewLeft.showString, true, true);
		}
	}
}
