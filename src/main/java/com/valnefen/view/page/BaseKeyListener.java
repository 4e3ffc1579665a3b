/*
 * A dialog key listener that consumes all Back and Search events and, on key release only, posts
 * an empty what 2000 to the activity's broadcast handler.
 */
package com.valnefen.view.page;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BaseKeyListener implements DialogInterface.OnKeyListener {
	final BaseActivity activity;

	BaseKeyListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The ACTION_UP check posts one message per press; down events and repeats are still
			// consumed but post nothing.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				activity.mBroadcastHandler.sendEmptyMessage(2000);
			}
			return true;
		}
		return false;
	}
}
