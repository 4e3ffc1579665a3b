/*
 * Dialog button handler with an empty body, so pressing it leaves ModifyGenderActivity open and
 * changes nothing.
 */
package com.valnefen.view.page.user;

import android.content.DialogInterface;

//不退出
class ModifyGenderNoopListener implements android.content.DialogInterface.OnClickListener{
	final ModifyGenderActivity activity;
	
	ModifyGenderNoopListener(ModifyGenderActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
