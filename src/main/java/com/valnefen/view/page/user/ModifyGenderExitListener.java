/*
 * Dialog button handler that finishes ModifyGenderActivity for any button index and sets no result
 * itself.
 */
package com.valnefen.view.page.user;

import android.content.DialogInterface;

//退出
class ModifyGenderExitListener implements android.content.DialogInterface.OnClickListener {
	final ModifyGenderActivity activity;

	ModifyGenderExitListener(ModifyGenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
	
}
