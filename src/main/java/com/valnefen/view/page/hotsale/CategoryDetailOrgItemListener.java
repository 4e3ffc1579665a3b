/*
 * Applies a merchant pick on the category detail screen. It enables only the tapped entry in the
 * shared IndexFragment.orgInfos list and copies its card id, title and tag into the activity as
 * merchant id, name and store id. It mirrors these into IndexFragment's static selection, then
 * hides the picker and reloads the current category.
 */
package com.valnefen.view.page.hotsale;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.valnefen.R;
import com.valnefen.model.CardDetail;

class CategoryDetailOrgItemListener implements OnItemClickListener {
	final CategoryDetailActivity activity;

	CategoryDetailOrgItemListener(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CardDetail orgInfo = IndexFragment.orgInfos.get(position);
		orgInfo.setEnabled(true);
		for (int i = 0; i < IndexFragment.orgInfos.size(); i++) {
			if (i != position) {
				IndexFragment.orgInfos.get(i).setEnabled(false);
			}
		}
		activity.orgSelAdapter.notifyDataSetChanged();
		activity.mOrgId = orgInfo.getCardId();
		activity.mOrgName = orgInfo.getCardTitle();
		activity.mStoreId = orgInfo.getTag();
		activity.orgTextView.setText(orgInfo.getCardTitle());
		activity.orgTextView.setTextColor(Color.parseColor("#333333"));
		activity.orgImageView.setImageResource(R.drawable.category_jiantou_def);
		// Static fields keep this choice after the activity closes.
		IndexFragment.selOrgId = activity.mOrgId;
		IndexFragment.selOrgName = activity.mOrgName;
		IndexFragment.selStroeId = activity.mStoreId;
		activity.orgLay.setVisibility(View.GONE);
		activity.onRefresh(activity.currCategoryId,
				activity.currCategoryLevel, activity.mOrgId,
				activity.mStoreId);
	}

}
