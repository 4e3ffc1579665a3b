/*
 * Lists category names as plain text rows whose background marks the selected item in white and
 * the rest in light grey. getItem returns only the position, so callers reach the Category objects
 * through getInfos. Rows are recycled through a holder kept in the view tag.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.view.vo.Category;

import java.util.List;

public class CategoryOneSelAdapter extends BaseAdapter{

	// 绑定布局对象
	private LayoutInflater mLayoutInflater;
	/**
	 * Reassigned on every getView; setData reads the holder from the view tag instead.
	 */
	private SelHolder holder;
	private List<Category> infos;
	
	public CategoryOneSelAdapter(Context context) {
		this.mLayoutInflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		return infos != null ?infos.size(): 0;
	}

	public List<Category> getInfos() {
		return infos;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		if (convertView == null) {
			holder = new SelHolder();
			convertView = mLayoutInflater.inflate(R.layout.category_one_select_item, null);
			
			holder.label = (TextView) convertView.findViewById(R.id.name);
			
			convertView.setTag(holder);
		} else {
			holder = (SelHolder) convertView.getTag();
		}
		
		setData(position,convertView);
		
		return convertView;
	}
	
	private void setData(int position, View v) {
		SelHolder holder = (SelHolder) v.getTag();
		
		Category info = infos.get(position);
		// A null entry leaves the recycled row showing its previous text and background.
		if (info != null) {
			holder.label.setText(info.getCategoryName());
			if (info.isSelect()){
				holder.label.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				holder.label.setBackgroundColor(Color.parseColor("#f5f5f5"));
			}
		}
	}

	/**
	 * The list is kept by reference, and getInfos returns that same object.
	 */
	public void setInfos(List<Category> infos) {
		this.infos = infos;
	}

	private class SelHolder {
		TextView label;
	}
	
}
