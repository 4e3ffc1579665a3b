/*
 * Changes a child row's TextView background as a touch gesture goes on, keeping the pre-press
 * background so it can be put back.
 */
package com.valnefen.view.page.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Highlights the text while pressed, sets grey on release and restores the previous background on cancel.
 */
class ChildItemTouchListener implements View.OnTouchListener{
	
	final ChildItemAdapter adapter;
	
	private final TextView textView;
	
	private Drawable savedBackground;
	
	ChildItemTouchListener(ChildItemAdapter adapter,TextView textView){
		this.adapter = adapter;
		this.textView = textView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Captured on every press so that a cancelled gesture restores exactly the drawable
			// that was there before.
			savedBackground = textView.getBackground();
			textView.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff8000")));
			break;
		case MotionEvent.ACTION_UP:
			textView.setBackgroundColor(Color.parseColor("#D1D1D1"));  
			break;
		case MotionEvent.ACTION_CANCEL:
			textView.setBackgroundDrawable(savedBackground);
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling, including
		// its click, still runs.
		return false;
	}

}
