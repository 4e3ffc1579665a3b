/*
 * Handles a tap in the middle panel's list by recording the chosen category's name and id on the
 * ViewMiddle and passing them to its select listener.
 */
package com.valnefen.view.page.common.tabview;

import android.view.View;

import com.valnefen.view.page.adapter.ChildItemAdapter;

class MiddleItemClickListener implements ChildItemAdapter.OnItemClickListener
{
	final ViewMiddle viewMiddle;

	MiddleItemClickListener(ViewMiddle viewMiddle) {
		this.viewMiddle = viewMiddle;
	}

	@Override
	public void onItemClick(View view, int position) {
		// Without a registered listener nothing happens at all, not even the update of showText
		// and categoryId.
		if(viewMiddle.mOnSelectListener != null)
		{
			viewMiddle.showText = viewMiddle.categories.get(position).getCategoryName();
			viewMiddle.categoryId = viewMiddle.categories.get(position).getCategoryId();
			viewMiddle.mOnSelectListener.getValue(viewMiddle.categories.get(position).getCategoryId(), viewMiddle.showText,true);
		}
	}
}
