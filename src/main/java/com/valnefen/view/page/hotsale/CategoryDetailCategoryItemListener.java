/*
 * Applies a pick from the second category list on the category detail screen. It marks the tapped
 * entry as the only selected one and stores its id, level and name on the activity. It then resets
 * the category header to its default colour and arrow, hides the picker and reloads goods through
 * onRefresh.
 */
package com.valnefen.view.page.hotsale;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.valnefen.R;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.Category;

class CategoryDetailCategoryItemListener implements OnItemClickListener {
	final CategoryDetailActivity activity;

	CategoryDetailCategoryItemListener(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Category categoryInfo = (Category) activity.categoryList.get(position);
		categoryInfo.setSelect(true);
		// Selection is exclusive: the tapped entry is set and every other entry is cleared, so
		// exactly one item in categoryList stays selected.
		for (int i = 0; i < activity.categoryList.size(); i++) {
			if (i != position) {
				((Category) activity.categoryList.get(i)).setSelect(false);
			}
		}
		// An entry with an empty id and the name 全部分类 stands for the whole parent category. In
		// that case the stored two-level id and name are used instead of the entry's own; only the
		// level comes from the entry.
		if (StringUtils
				.isEmpty(categoryInfo.getCategoryId())
				&& "全部分类"
						.equals(categoryInfo.getCategoryName())) {
			activity.currCategoryId = activity.mTwoCategoryId;
			activity.currCategoryLevel = categoryInfo.getCategoryLevel();
			activity.mCategoryName = activity.mTwoCategoryName;
		} else {
			activity.mCategoryName = categoryInfo.getCategoryName();
			activity.currCategoryLevel = categoryInfo.getCategoryLevel();
			activity.currCategoryId = categoryInfo.getCategoryId();
		}
		activity.categroyTextView.setText(activity.mCategoryName);
		activity.categroyTextView.setTextColor(Color.parseColor("#333333"));
		activity.categroyImageView
				.setImageResource(R.drawable.category_jiantou_def);
		activity.categoryAdapter2.notifyDataSetChanged();
		activity.listView2.setSelectionFromTop(position, 0);
		activity.categroyLay.setVisibility(View.GONE);
		// The reload reads the values stored just above, so they must be set before this call.
		activity.onRefresh(activity.currCategoryId,
				activity.currCategoryLevel, activity.mOrgId,
				activity.mStoreId);
	}

}
