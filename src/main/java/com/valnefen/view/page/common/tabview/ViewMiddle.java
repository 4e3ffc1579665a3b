package com.valnefen.view.page.common.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valnefen.R;
import com.valnefen.view.page.adapter.ChildItemAdapter;
import com.valnefen.view.vo.Category;

import java.util.List;

/**
 * 商家筛选面板, 一列商家
 */
public class ViewMiddle extends RelativeLayout implements ViewBaseAction {
	List<Category> categories;
	private ChildItemAdapter adapter;

	String showText = "全部商家";
	String categoryId = "";

	private String mLastCategory;

	public ViewMiddle(Context context, List<Category> categories, String lastCategory) {
		super(context);
		this.categories = categories;
		this.mLastCategory = lastCategory;

		LayoutInflater.from(context).inflate(R.layout.view_distance, this, true);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new ChildItemAdapter(context, categories, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
		adapter.setTextSize(15);
		initSelected();
		listView.setAdapter(adapter);

		adapter.setOnItemClickListener(new MiddleItemClickListener(this));
	}

	// 商家列表由页面原地重建, 选中项按名字找
	private void initSelected() {
		if (mLastCategory == null) {
			return;
		}
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i).getCategoryName().equals(mLastCategory)) {
				adapter.setSelectedPositionNoNotify(i);
				showText = categories.get(i).getCategoryName();
				categoryId = categories.get(i).getCategoryId();
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public String getShowText() {
		return showText;
	}

	public interface OnSelectListener {
		public void getValue(String id, String showText, boolean needRefresh);
	}

	OnSelectListener mOnSelectListener;

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public void setmLastCategory(String mLastCategory) {
		this.mLastCategory = mLastCategory;
		initSelected();
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(categoryId, showText, false);
		}
	}

	@Override
	public void show() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void hide() {
	}
}
