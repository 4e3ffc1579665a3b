/*
 * Shows a list of stores, one row per StoreInfo, with name, address, label, opening hours,
 * activity text and phone. getView inflates a row or reuses one and caches its text views in a
 * holder tag. setData then fills each field, putting a localized caption from string resources
 * before most of them. The caller sets the list with setInfos and must refresh the view itself,
 * since the adapter never calls notifyDataSetChanged.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.StoreInfo;

import java.util.List;

/**
 * 门店列表Adapter
 */
public class StoreListAdapter extends BaseAdapter {

	private static final String TAG = "StoreListAdater";
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the holder of the row that getView bound most recently; setData reads its holder from
	 * the view's tag.
	 */
	private StoreListHolder holder;
	List<StoreInfo> infos;

	public StoreListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/** 设置列表数据 */
	public void setInfos(List<StoreInfo> infos) {
		this.infos = infos;
	}

	/** 获取当前已添加的数据 */
	public List<StoreInfo> getInfos() {
		return infos;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return infos != null ? infos.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row keeps its holder in the tag, so the six findViewById lookups run only
		// once per inflated view.
		if (convertView == null) {
			holder = new StoreListHolder();
			convertView = inflater.inflate(R.layout.more_store_item, null);
			initHolder(holder, position, convertView);
			convertView.setTag(holder);
		} else {
			holder = (StoreListHolder) convertView.getTag();
		}
		setData(position, convertView);
		return convertView;
	}

	private void initHolder(StoreListHolder holder, int position, View view) {
		holder.storeNameView = (TextView) view.findViewById(R.id.store_name);
		holder.addressView = (TextView) view.findViewById(R.id.store_address);
		holder.labelView = (TextView) view.findViewById(R.id.store_label);
		holder.openTimeView = (TextView) view.findViewById(R.id.store_opentime);
		holder.activityView = (TextView) view.findViewById(R.id.store_activity);
		holder.phoneView = (TextView) view.findViewById(R.id.store_phone);
		view.setTag(holder);
	}

	private void setData(int position, View view) {
		StoreListHolder holder = (StoreListHolder) view.getTag();
		StoreInfo info = infos.get(position);
		holder.storeNameView.setText(info.getStoreName());
		// Caption and value are joined by plain string concatenation, so a null address shows as
		// the text "null" after the caption.
		holder.addressView.setText(context.getString(R.string.address)
				+ info.getStoreAddress());
		// When the label is empty, the caption is still shown on its own, and the label line shows
		// no value.
		if (!StringUtils.isEmpty(info.getLabel())) {
			holder.labelView.setText(context.getString(R.string.label)
					+ info.getLabel());
		} else {
			holder.labelView.setText(context.getString(R.string.label));
		}
		// For example, an opening time of "09:00" and a closing time of "21:00" give the caption
		// followed by "09:00 -- 21:00".
		holder.openTimeView.setText(context.getString(R.string.open_time)
				+ info.getOpenTime() + " -- " + info.getCloseTime());
		holder.activityView.setText(context.getString(R.string.active_content)
				+ info.getActivityCon());
		// The phone is the only field shown without a caption.
		holder.phoneView.setText(info.getPhone());
	}

	private class StoreListHolder {
		TextView storeNameView;
		TextView addressView;
		TextView labelView;
		TextView openTimeView;
		TextView activityView;
		TextView phoneView;
	}
}
