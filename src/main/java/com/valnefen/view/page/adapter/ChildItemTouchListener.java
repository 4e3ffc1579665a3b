package com.valnefen.view.page.adapter;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Highlights the text while pressed and restores grey on release or cancel.
 */
class ChildItemTouchListener implements View.OnTouchListener{
	
	final ChildItemAdapter adapter;
	
	private final TextView textView;
	
	ChildItemTouchListener(ChildItemAdapter adapter,TextView textView){
		this.adapter = adapter;
		this.textView = textView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			textView.setBackgroundColor(Color.parseColor("#ff8000"));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			textView.setBackgroundColor(Color.parseColor("#D1D1D1"));  
			break;
		}
		// Returning false leaves the event unconsumed, so click handling still runs.
		return false;
	}

}
