/*
 * Handles a tap in ViewRight's list. It stores the chosen category's name and id on the view and
 * hands them to the select listener as a user choice.
 */
package com.valnefen.view.page.common.tabview;

import android.view.View;

import com.valnefen.view.page.adapter.ChildItemAdapter;

class RightItemClickListener implements ChildItemAdapter.OnItemClickListener {
	final ViewRight viewRight;

	RightItemClickListener(ViewRight viewRight) {
		this.viewRight = viewRight;
	}

	@Override
	public void onItemClick(View view, int position) {
			// With no listener set, the tap leaves showText and categoryId unchanged.
			if (viewRight.mOnSelectListener != null) {
				viewRight.showText = viewRight.categories.get(position).getCategoryName();
				viewRight.categoryId = viewRight.categories.get(position).getCategoryId();
				viewRight.mOnSelectListener.getValue(viewRight.categories.get(position).getCategoryId(), viewRight.showText, true);
			}
	}
}
