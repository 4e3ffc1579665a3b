/*
 * Touch listener that shows the news menu on each finger-down. It returns false so the event is
 * not consumed and the view still handles it.
 */
package com.valnefen.view.page.activity;

import android.view.MotionEvent;
import android.view.View;

class NewsInfoTouchListener implements View.OnTouchListener {
	final NewsInfoActivity activity;
	
	NewsInfoTouchListener(NewsInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN://按下
			activity.showMenu();
			break;
		default:
			break;
		}
		return false;
	}
}
