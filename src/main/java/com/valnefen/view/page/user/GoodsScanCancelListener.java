/*
 * Cancel button handler for GoodsScanGridActivity dialogs; it does nothing, so the dialog's own
 * dismissal is the only effect.
 */
package com.valnefen.view.page.user;

import android.content.DialogInterface;

/**
 * 确定提示框
 */
class GoodsScanCancelListener implements DialogInterface.OnClickListener{

	final GoodsScanGridActivity activity;
	
	GoodsScanCancelListener(GoodsScanGridActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
