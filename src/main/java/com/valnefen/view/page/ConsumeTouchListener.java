/*
 * Touch listener that consumes every touch event without acting on it, so the view's own touch
 * handling, such as clicks, never runs.
 */
package com.valnefen.view.page;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	
	final BaseActivity activity;
	
	ConsumeTouchListener(BaseActivity baseActivity){
		super();
		activity = baseActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
}
