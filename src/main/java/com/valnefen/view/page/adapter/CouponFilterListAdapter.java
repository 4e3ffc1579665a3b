/*
 * Lists coupon filter options by title and shows a check image only on the row at checkIndex.
 * checkIndex starts at 0, so the first row is checked until setCheckIndex is called. Neither
 * setter refreshes the list, so the caller calls notifyDataSetChanged for a change to appear.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.view.vo.CouponFilter;

import java.util.List;

/**
 * 我的卡券查询分类列表适配器
 *
 */
public class CouponFilterListAdapter extends BaseAdapter {
	
	private static final String TAG = "CouponFilterListAdapter";

	private LayoutInflater inflater;

	List<CouponFilter> infos;

	/**
	 * Overwritten on every getView call. setData reads the holder from the view's tag instead.
	 */
	private CouponFilterHolder holder;
	
	/**
	 * An index outside 0 to count−1 leaves no row checked.
	 */
	private int checkIndex = 0;

	private class CouponFilterHolder {

		TextView title; 			// 列表内容
		
		ImageView checkImage;
	}

	public CouponFilterListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	private void initHolder(CouponFilterHolder holder, int position,
			View convertView) {
		holder.checkImage = (ImageView) convertView
				.findViewById(R.id.check_img);
		holder.title = (TextView) convertView.findViewById(R.id.org_spinner_txt);
		convertView.setTag(holder);
	}

	private void setData(int position, View convertView) {
		CouponFilterHolder holder = (CouponFilterHolder) convertView
				.getTag();

		// Throws if infos is null. getCount returns 0 in that case, though, so the list does not
		// ask for rows.
		CouponFilter info = infos.get(position);

		if (info != null) {
			holder.title.setText(info.getTitle());
			if(checkIndex == position){
				holder.checkImage.setVisibility(ImageView.VISIBLE);
			}else{
				// INVISIBLE keeps the image's space in the layout, unlike GONE.
				holder.checkImage.setVisibility(ImageView.INVISIBLE);
			}
		}
	}

	@Override
	public int getCount() {
		return infos != null ? infos.size() : 0;
	}

	public List<CouponFilter> getInfos() {
		return infos;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the CouponFilter.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new CouponFilterHolder();

			convertView = inflater.inflate(R.layout.coupon_spinne_item, null);

			initHolder(holder, position, convertView);
			convertView.setTag(holder);
		} else {
			holder = (CouponFilterHolder) convertView.getTag();
		}
		

		setData(position, convertView);

		return convertView;
	}
	
	public void setCheckIndex(int checkIndex){
		this.checkIndex = checkIndex;
	}

	public void setInfos(List<CouponFilter> infos) {
		this.infos = infos;
	}

}
