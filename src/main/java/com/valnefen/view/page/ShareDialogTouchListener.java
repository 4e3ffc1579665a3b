/*
 * Dismisses the activity's share dialog on any touch and returns false, so the touched view still
 * handles the event. shareDialog must be non-null when a touch arrives.
 */
package com.valnefen.view.page;

import android.view.MotionEvent;
import android.view.View;

class ShareDialogTouchListener implements View.OnTouchListener {

	final BaseActivity activity;
	
	ShareDialogTouchListener(BaseActivity baseActivity){
		super();
		activity = baseActivity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.shareDialog.dismiss();
		return false;
	}

}
