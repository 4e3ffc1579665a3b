package com.valnefen.view.page.common.swipemenu.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 侧滑列表的适配器: 没有可复用的行时 generateView 新建, 每次都 fillValues 绑定数据。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** 行里 SwipeLayout 的 id */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, View convertView, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, convertView, parent);
		}
		fillValues(position, v);
		return v;
	}
}
