/*
 * Opens the address editor for a tapped entry of AddressManagerActivity; before launching, it
 * saves the entry's index, its model and its row view holder on the activity.
 */
package com.valnefen.view.page.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valnefen.view.page.adapter.AddressAdapter;

/**
 * 收货地址列表
 */
class AddressManagerItemListener implements AdapterView.OnItemClickListener{

	final AddressManagerActivity activity;
	
	AddressManagerItemListener(AddressManagerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		activity.currIndex = position;
		activity.currInfo = activity.infos.get(position);
		// The row's tag must be an AddressAdapter.ViewHolder set by the adapter, or the cast
		// fails.
		activity.holder = (AddressAdapter.ViewHolder)view.getTag();
		
		Intent intent = new Intent(activity, ModifyAddressActivity.class);
		// The model goes along as the info extra, so it must be a type that putExtra accepts, such
		// as Parcelable or Serializable.
		intent.putExtra("info", activity.currInfo);
		activity.startActivityForResult(intent, 34);
		
	}

}
