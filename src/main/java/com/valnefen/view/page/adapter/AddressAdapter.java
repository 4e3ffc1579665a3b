/*
 * Lists addresses, each row showing a name, a phone number and the province, city, area and street
 * joined into one line. Rows are recycled through a ViewHolder stored in the view tag, and getView
 * fills it through setItem. pageType 1 is a plain list with no selection mark, while any other
 * value shows the selection icon and a highlight on items whose isSelected is true. The list
 * starts empty, and setInfos replaces it with the caller's list by reference, so clean empties
 * that same list; neither method calls notifyDataSetChanged.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.model.AddressInfo;
import com.valnefen.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter{
	private List<AddressInfo> infos = new ArrayList<AddressInfo>();
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView; setData reads the holder back from the view tag instead of
	 * using this field.
	 */
	private ViewHolder holder;
	private Context mContext;
	/**
	 * 1 selects the mode without selection marks; any other value enables them.
	 */
	private int pageType = 0;
	public AddressAdapter(Context mContext, int pageType) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.pageType = pageType;
	}

	private void initHolder(ViewHolder holder, int postion, View view) {
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.phone = (TextView) view.findViewById(R.id.phone);
		holder.defView = (TextView) view.findViewById(R.id.def);
		holder.textname = (TextView) view.findViewById(R.id.address_txt);
		holder.selView = (ImageView) view.findViewById(R.id.sel_icon);
		holder.layout = (LinearLayout) view.findViewById(R.id.main_lay);
		view.setTag(holder);
	}
	
	private void setData(int poistion, View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		AddressInfo addressInfo = infos.get(poistion);
		if (addressInfo != null) {
			setItem(holder, addressInfo);
		}
	}

	
	public void clean() {
		infos.clear();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int station) {
		return infos.get(station);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int poistion, View view, ViewGroup arg2) {
		// A recycled view already carries its holder in its tag, so the id lookups happen only
		// when a row is first inflated.
		if (null == view) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.address_item, null);
			initHolder(holder, poistion, view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		setData(poistion, view);
		return view;
	}
	public void setInfos(List<AddressInfo> infos) {
		this.infos = infos;
	}

	public  class ViewHolder  {
		TextView name;
		TextView phone;
		TextView textname;
		TextView defView;
		ImageView selView;
		LinearLayout layout;
	}
	
	public void setItem(ViewHolder holder, AddressInfo item) {
		holder.name.setText(item.getName());
		holder.phone.setText(item.getPhone());
		StringBuilder address = new StringBuilder();
		// The four parts are appended with no separator between them.
		address.append(item.getProvince()).append(item.getCity()).append(item.getArea()).append(item.getAddress());
		holder.textname.setText(address.toString());
		// Default and non-default rows both get the selector background and black text, and both
		// hide the default label; only that label's colour differs, orange for the default
		// address.
		if (item.getIsDef() == 1){
			if (pageType == 1) {
				holder.layout.setBackgroundResource(R.drawable.address_list_bgcolor_selector);
				holder.name.setTextColor(Color.parseColor("#000000"));
				holder.phone.setTextColor(Color.parseColor("#000000"));
				holder.defView.setTextColor(Color.parseColor("#FF8000"));
				holder.textname.setTextColor(Color.parseColor("#000000"));
			}else {
				holder.layout.setBackgroundResource(R.drawable.address_list_bgcolor_selector);
				holder.name.setTextColor(Color.parseColor("#000000"));
				holder.phone.setTextColor(Color.parseColor("#000000"));
				holder.defView.setTextColor(Color.parseColor("#FF8000"));
				holder.textname.setTextColor(Color.parseColor("#000000"));
			}
			holder.defView.setVisibility(View.GONE);
		} else {
			holder.layout.setBackgroundResource(R.drawable.address_list_bgcolor_selector);
			holder.name.setTextColor(Color.parseColor("#000000"));
			holder.phone.setTextColor(Color.parseColor("#000000"));
			holder.defView.setTextColor(Color.parseColor("#000000"));
			holder.textname.setTextColor(Color.parseColor("#000000"));
			holder.defView.setVisibility(View.GONE);
		}
		
		// The phone view's existing LayoutParams are edited in place: the right margin is 10dp
		// while the selection icon is showing and 40dp otherwise.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.phone.getLayoutParams();
		if (pageType == 1) {
			holder.selView.setVisibility(View.GONE);
			params.rightMargin = DensityUtil.dp2px(mContext, 40.0F);
		}else {
			if (item.isSelected()) {
				// This colour overrides the selector background set above, so selected rows show
				// the highlight.
				holder.layout.setBackgroundColor(Color.parseColor("#ffe8c7"));
				holder.selView.setVisibility(View.VISIBLE);
				params.rightMargin = DensityUtil.dp2px(mContext, 10.0F);
			}else {
				holder.selView.setVisibility(View.GONE);
				params.rightMargin = DensityUtil.dp2px(mContext, 40.0F);
				holder.layout.setBackgroundResource(R.drawable.address_list_bgcolor_selector);
			}
		}
		
		
		
	}
}
