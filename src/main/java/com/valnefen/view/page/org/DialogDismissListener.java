/*
 * Dismisses the activity's card dialog on click; the null check makes a click harmless when no
 * dialog has been created.
 */
package com.valnefen.view.page.org;

import android.view.View;

class DialogDismissListener implements View.OnClickListener{

	private final MerMainActivity activity;
	
	DialogDismissListener(MerMainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.cardDialog != null){
			activity.cardDialog.dismiss();
		}
		
	}
	
}
