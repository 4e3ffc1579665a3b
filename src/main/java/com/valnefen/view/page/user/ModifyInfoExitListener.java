/*
 * Dialog button handler that finishes ModifyInfoActivity for any button index and sets no result
 * itself.
 */
package com.valnefen.view.page.user;

import android.content.DialogInterface;

//退出
class ModifyInfoExitListener implements android.content.DialogInterface.OnClickListener {
	final ModifyInfoActivity activity;

	ModifyInfoExitListener(ModifyInfoActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
