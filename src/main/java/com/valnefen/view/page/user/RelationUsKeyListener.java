package com.valnefen.view.page.user;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Blocks the back key on RelationUsActivity's dialog. A back event with repeat count 0 returns
 * true and is consumed, while other keys and repeats fall through to the default handling.
 */
class RelationUsKeyListener implements android.content.DialogInterface.OnKeyListener {
	final RelationUsActivity activity;

	RelationUsKeyListener(RelationUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
	}
}
