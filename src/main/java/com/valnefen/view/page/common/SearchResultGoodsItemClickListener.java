/*
 * Opens GoodsDetailActivity for the tapped search result, passing the GoodsInfo and related extras
 * in the Intent and expecting a result under request code 16.
 */
package com.valnefen.view.page.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.LogUtil;
import com.valnefen.view.page.activity.GoodsDetailActivity;

/**
 * 
 * 列表点击
 */
class SearchResultGoodsItemClickListener implements AdapterView.OnItemClickListener {

	final SearchResultActivity activity;

	SearchResultGoodsItemClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any exception, such as a position outside resultInfos or an entry that is not a
		// GoodsInfo, is logged rather than crashing the click.
		try {
			GoodsInfo info = (GoodsInfo) activity.resultInfos.get(position);
			if (null != info) {
				Intent intent = new Intent(activity,
						GoodsDetailActivity.class);
				intent.putExtra("goodsInfo", info);
				// The orgId and orgName extras are filled from getTagLine and getBarCode of the
				// same GoodsInfo.
				intent.putExtra("orgId", info.getTagLine());
				intent.putExtra("orgName", info.getBarCode());
				intent.putExtra("viewType", 1);
				activity.startActivityForResult(intent, 16);
			}
		} catch (Exception e) {
			LogUtil.error("SearchResultActivity", "onItemClick Exception :"
					+ e.toString());
		}

	}
}
