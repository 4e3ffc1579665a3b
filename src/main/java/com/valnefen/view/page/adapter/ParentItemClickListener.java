/*
 * Stores a tapped parent row's Integer tag as the adapter's selected position, applies that
 * selection, then notifies the item click listener if one is set.
 */
package com.valnefen.view.page.adapter;

import android.view.View;

//父项点击
class ParentItemClickListener implements View.OnClickListener{

	final ParentItemAdapter adapter;
	
	ParentItemClickListener(ParentItemAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		adapter.selectedPos = (Integer)v.getTag();
		adapter.setSelectedPosition(adapter.selectedPos);

		if (adapter.mOnItemClickListener != null) {
			adapter.mOnItemClickListener.onItemClick(v, adapter.selectedPos);
		}
	}

}
