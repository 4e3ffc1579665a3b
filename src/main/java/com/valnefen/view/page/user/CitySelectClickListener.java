/*
 * Shows the CitySelectPop wheel at the tapped view, prefilled with the current province, city and
 * area when an address exists, and makes ModifyAddressActivity receive the chosen city.
 */
package com.valnefen.view.page.user;

import android.view.View;

import com.valnefen.view.page.common.wheel.CitySelectPop;

/**
 * 城市选择
 */
class CitySelectClickListener implements View.OnClickListener{

	final ModifyAddressActivity activity;
	
	CitySelectClickListener(ModifyAddressActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		// The soft keyboard is hidden first, so it does not sit over the popup.
		activity.hideInputWindow(v);
		if(null != activity.info){
			CitySelectPop.getInstance(activity).setAddress(activity.info.getProvince(), activity.info.getCity(),activity.info.getArea());
		}
		
		// The listener is set on every click before the popup is shown, so the current activity
		// gets the callback.
		CitySelectPop.getInstance(activity).setOnCityChangedListener(activity);
		CitySelectPop.getInstance(activity).showAtLocation(v);
	
	}

}
