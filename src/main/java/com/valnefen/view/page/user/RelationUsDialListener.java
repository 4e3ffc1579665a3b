/*
 * Dialog button handler that opens the phone dialer with the contact number filled in and then
 * dismisses the dialog.
 */
package com.valnefen.view.page.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class RelationUsDialListener implements android.content.DialogInterface.OnClickListener {

	final RelationUsActivity activity;

	RelationUsDialListener(RelationUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Intent intent = new Intent();
			// ACTION_DIAL only fills in the number and does not place the call.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + "021-55501234")); // the number the dialog shows
			activity.startActivity(intent);
		} catch (Exception e) {
			activity.showToast("启动电话系统失败.", Toast.LENGTH_SHORT);
		}
		// The dialog is dismissed after both a successful start and a failed one.
		dialog.dismiss();
	}
}
