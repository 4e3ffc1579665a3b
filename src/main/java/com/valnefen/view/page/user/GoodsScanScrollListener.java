/*
 * While the list scrolls, passes the origin of the first visible goods item to
 * GoodsScanGridActivity.setTime; nothing happens when the goods list is null or empty.
 */
package com.valnefen.view.page.user;

import android.widget.AbsListView;

import com.valnefen.model.GoodsInfo;

class GoodsScanScrollListener implements AbsListView.OnScrollListener {

	final GoodsScanGridActivity activity;
	
	GoodsScanScrollListener(GoodsScanGridActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(null != activity.goodsInfos && activity.goodsInfos.size() > 0){
			// firstVisibleItem indexes goodsInfos directly, so list positions and goodsInfos
			// indexes must match, with no header rows.
			GoodsInfo info = activity.goodsInfos.get(firstVisibleItem);
			activity.setTime(info.getOrigin());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
