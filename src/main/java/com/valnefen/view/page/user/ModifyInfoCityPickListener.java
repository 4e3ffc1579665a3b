/*
 * Opens the shared CitySelectPop for ModifyInfoActivity, preselecting the stored province, city
 * and district when user info exists.
 */
package com.valnefen.view.page.user;

import android.view.View;

import com.valnefen.view.page.common.wheel.CitySelectPop;

//城市选择器被点击
class ModifyInfoCityPickListener implements View.OnClickListener {
	final ModifyInfoActivity activity;
	
	ModifyInfoCityPickListener(ModifyInfoActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		// With null userinfo the preset step is skipped.
		if(activity.userinfo != null){
			CitySelectPop.getInstance(activity).setAddress(activity.userinfo.getProvince(),activity.userinfo.getCity(),activity.userinfo.getDistrict());
		}
		// The activity is registered as the change listener before the popup is shown, so picks
		// made in it reach the activity.
		CitySelectPop.getInstance(activity).setOnCityChangedListener(activity);
		CitySelectPop.getInstance(activity).showAtLocation(v);
	}
}
