/*
 * Dialog button handler with an empty body, so pressing it leaves ModifyInfoActivity open and
 * changes nothing.
 */
package com.valnefen.view.page.user;

import android.content.DialogInterface;

//不退出
class ModifyInfoNoopListener implements android.content.DialogInterface.OnClickListener{
	final ModifyInfoActivity activity;
	
	ModifyInfoNoopListener(ModifyInfoActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
