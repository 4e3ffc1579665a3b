/*
 * Opens the category detail screen for a tapped entry of the child fragment's category list. The
 * entry's fields and the fragment's merchant id, name and store id are passed as extras.
 */
package com.valnefen.view.page.hotsale;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.valnefen.model.ShopRecord;

class ChildCategoryItemListener implements OnItemClickListener {
	final ChildFragment fragment;

	ChildCategoryItemListener(ChildFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any pull-to-refresh header still showing is finished first.
		if (fragment.stickyNavLayout != null) {
			fragment.stickyNavLayout.onHeaderRefreshComplete();
		}
		Intent intentc = new Intent(fragment.getActivity(),
				CategoryDetailActivity.class);
		ShopRecord sr = (ShopRecord) fragment.categoryInfos.get(position);
		intentc.putExtra("parentCategoryId", "");
		// The record's name is sent as both twoCategoryId and categoryId, with an empty parent id.
		// Its desc becomes the category name and its rank the level.
		intentc.putExtra("twoCategoryId", sr.getName());
		intentc.putExtra("categoryId", sr.getName());
		intentc.putExtra("categoryName", sr.getDesc());
		intentc.putExtra("currCategoryLevel", sr.getRank());
		intentc.putExtra("orgId", fragment.mOrgId);
		intentc.putExtra("orgName", fragment.mOrgName);
		intentc.putExtra("storeId", fragment.mStoreId);
		fragment.getActivity().startActivity(intentc);
	}
}
