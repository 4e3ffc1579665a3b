/*
 * Opens ModifyAddressActivity to add an address from the address manager screen and expects a
 * result under request code 34.
 */
package com.valnefen.view.page.user;

import android.content.Intent;
import android.view.View;

/**
 * 添加地址
 */
class AddressManagerAddListener implements View.OnClickListener{

	
	final AddressManagerActivity activity;
	
	AddressManagerAddListener(AddressManagerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		// No extras are put, unlike the list screen's add listener, which passes type and
		// isCanModify.
		Intent intent = new Intent(activity,ModifyAddressActivity.class);
		activity.startActivityForResult(intent, 34);
	}

}
