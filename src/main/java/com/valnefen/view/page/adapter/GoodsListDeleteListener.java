/*
 * Passes a delete button's Integer tag, as row position, to the goods-list adapter's IOperation
 * callback when one is set.
 */
package com.valnefen.view.page.adapter;

import android.view.View;

class GoodsListDeleteListener implements View.OnClickListener{

	final GoodsListAdapter adapter;
	
	GoodsListDeleteListener(GoodsListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		if (adapter.IOperation != null) {
			adapter.IOperation.delete(pos);
		}
	}

}
