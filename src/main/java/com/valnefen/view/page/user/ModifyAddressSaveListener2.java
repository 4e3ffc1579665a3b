/*
 * Save click handler that calls modifyInfo when the activity's type is 2 and add for any other
 * value, so type must be set before the click.
 */
package com.valnefen.view.page.user;

import android.view.View;

/**
 * 保存
 */
class ModifyAddressSaveListener2 implements View.OnClickListener{

	final ModifyAddressActivity activity;
	
	ModifyAddressSaveListener2(ModifyAddressActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		
		if(activity.type == 2){
			//修改
			activity.modifyInfo();
		}else{
			//添加
			activity.add();
		}
		
	
	}

}
