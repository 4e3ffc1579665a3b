/*
 * Applies a tap in the merchant picker and marks only the tapped entry enabled. It copies that
 * entry's id, title and tag into the activity's merchant fields, then restyles the merchant
 * header, closes the picker and reruns queryCategory for the current keyword.
 */
package com.valnefen.view.page.common;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.valnefen.R;
import com.valnefen.model.CardDetail;
import com.valnefen.view.page.hotsale.IndexFragment;

class SearchResultOrgItemClickListener implements AdapterView.OnItemClickListener{

	final SearchResultActivity activity;
	
	SearchResultOrgItemClickListener(SearchResultActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// orgInfos is a static field of IndexFragment, so the enabled flags set here stay on that
		// shared list after this activity closes.
		CardDetail info = IndexFragment.orgInfos.get(pos);
		info.setEnabled(true);
		for(int i=0; i<IndexFragment.orgInfos.size(); i++){
			if(i!=pos){
				IndexFragment.orgInfos.get(i).setEnabled(false);
			}
		}
		activity.orgSelAdapter.notifyDataSetChanged();
		activity.mOrgId = info.getCardId();
		activity.mOrgName = info.getCardTitle();
		// The entry's tag becomes mStoreId, which SearchResultLoadMoreRunnable sends as the store
		// id for single-merchant queries.
		activity.mStoreId = info.getTag();
		
		activity.orgTextView.setText(info.getCardTitle());
		activity.orgTextView.setTextColor(Color.parseColor("#333333"));
		activity.orgImageView.setImageResource(R.drawable.category_jiantou_def);
		activity.orgLay.setVisibility(View.GONE);
		activity.queryCategory(activity.keyWord, 0);
	}
}
