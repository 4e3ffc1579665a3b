/*
 * Dialog button listener on the message list that dismisses the activity's delPop. delPop must be
 * non-null when the button is pressed.
 */
package com.valnefen.view.page.activity;

import android.content.DialogInterface;

class DeletePopCancelListener implements DialogInterface.OnClickListener {

	final MessageListActivity activity;
	
	DeletePopCancelListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.delPop.dismiss();
	}
	
}
