/*
 * A dialog key listener for NotifiyManager that consumes Back and Search and posts what 2000 to
 * pageHandler for each such event.
 */
package com.valnefen.view.page;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NotifyKeyListener implements DialogInterface.OnKeyListener {
	final NotifiyManager activity;

	NotifyKeyListener(NotifiyManager activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
			// There is no action check, so a single press posts at least two messages, one for the
			// down event and one for the up event.
			activity.pageHandler
					.sendEmptyMessage(2000);
			return true;
		}
		return false;
	}
}
