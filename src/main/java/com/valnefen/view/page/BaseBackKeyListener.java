/*
 * A dialog key listener that consumes only Back key events whose repeat count is zero, and returns
 * false for every other key so the dialog handles it as usual.
 */
package com.valnefen.view.page;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BaseBackKeyListener implements DialogInterface.OnKeyListener {
	final BaseActivity activity;

	BaseBackKeyListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Both the first press and its release have repeat count 0, so both are swallowed;
		// auto-repeats of a held Back key return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return false;
	}
}
