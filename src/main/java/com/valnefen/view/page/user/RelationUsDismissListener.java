/*
 * Dialog button handler that only dismisses the dialog it belongs to.
 */
package com.valnefen.view.page.user;

import android.content.DialogInterface;

class RelationUsDismissListener implements android.content.DialogInterface.OnClickListener {

	final RelationUsActivity activity;

	RelationUsDismissListener(RelationUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
