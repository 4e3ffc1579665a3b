/*
 * Consumes every Back and Search key event, whether down, up or repeat, and returns false for all
 * other keys so they reach the dialog.
 */
package com.valnefen.view.page;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 屏蔽返回键和搜索键
 */
class BaseExitKeyListener implements DialogInterface.OnKeyListener {
	final BaseActivity activity;

	BaseExitKeyListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}
}
