/*
 * Closes the barcode screen as soon as any touch event arrives on the view this listener is
 * attached to.
 */
package com.valnefen.view.page.card;

import android.view.MotionEvent;
import android.view.View;

class BarCodeCloseListener implements View.OnTouchListener {
	final BarCodeActivity activity;

	BarCodeCloseListener(BarCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.finish();
		return false;
	}

}
