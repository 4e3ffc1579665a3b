/*
 * Click handler that dismisses the dialog held in ModifyAddressActivity.dialog, so that field must
 * be set before the click.
 */
package com.valnefen.view.page.user;

import android.view.View;

/**
 * 关闭
 */
class ModifyAddressDismissListener2 implements View.OnClickListener{

	final ModifyAddressActivity activity;
	
	ModifyAddressDismissListener2(ModifyAddressActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		activity.dialog.dismiss();
	}

}
