/*
 * Makes a tapped address the single selected entry of AddressListActivity: it records the entry as
 * currInfo, marks it selected, clears the flag on every other entry and redraws the list.
 */
package com.valnefen.view.page.user;

import android.view.View;
import android.widget.AdapterView;

/**
 * listview item 点击事件
 */
class AddressListItemListener implements AdapterView.OnItemClickListener{

	final AddressListActivity activity;
	
	AddressListItemListener(AddressListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		activity.currInfo = activity.infos.get(position);
		activity.currInfo.setSelected(true);
		
		// Clearing all the others keeps at most one entry selected; tapping position 2 of 4 leaves
		// only index 2 true.
		for(int i = 0; i < activity.infos.size(); i++){
			if(i != position){
				activity.infos.get(i).setSelected(false);
			}
		}
		
		activity.adapter.notifyDataSetChanged();
		
	}

}
