/*
 * Sends a save tap straight to ModifyGenderActivity.modifyInfo, which does all checking and
 * saving.
 */
package com.valnefen.view.page.user;

import android.view.View;

//保存被点击
class ModifyGenderSaveListener implements View.OnClickListener {
	final ModifyGenderActivity activity;
	
	ModifyGenderSaveListener(ModifyGenderActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.modifyInfo();
	}

}
