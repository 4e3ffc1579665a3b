/*
 * Handles the save tap for ModifyInfoActivity in one of two ways. An editable screen goes through
 * modifyInfo. Otherwise the edited address detail is handed straight back to the caller.
 */
package com.valnefen.view.page.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

//点击保存
class ModifyInfoSaveListener implements View.OnClickListener {
	final ModifyInfoActivity activity;
	
	ModifyInfoSaveListener(ModifyInfoActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.isCanModify){
			activity.modifyInfo();
		}else{
			// userinfo must be set here, because it is written to without a null check.
			activity.userinfo.setAddressDetail(activity.addressDeatilView.getText().toString());
			Intent intent = new Intent();
			// The caller gets RESULT_OK with isModify true and the updated userInfo, and then this
			// screen closes.
			intent.putExtra("isModify", true);
			intent.putExtra("userInfo", activity.userinfo);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
