/*
 * Opens ModifyAddressActivity to add a new address from the address list, passing the address
 * field type and the list's isCanModify flag.
 */
package com.valnefen.view.page.user;

import android.content.Intent;
import android.view.View;

import com.valnefen.utils.AppUrlConfig;

/**
 * 添加地址
 */
class AddressListAddListener implements View.OnClickListener{

	
	final AddressListActivity activity;
	
	AddressListAddListener(AddressListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(activity,ModifyAddressActivity.class);
		intent.putExtra("type", AppUrlConfig.UserInfoField.ADDRESS);
		intent.putExtra("isCanModify", activity.isCanModify);
		// The editor is started for a result, so AddressListActivity gets control back under
		// request code 34 when it closes.
		activity.startActivityForResult(intent, 34);
	}

}
