/*
 * Forwards a click on any view it is set on to the activity's chooseAddressView and ignores which
 * view was clicked.
 */
package com.valnefen.view.page;

import android.view.View;

class ChooseAddressClickListener implements View.OnClickListener {

	final BaseActivity activity;
	
	ChooseAddressClickListener(BaseActivity baseActivity){
		super();
		activity = baseActivity;
	}
	
	
	@Override
	public void onClick(View v) {
		activity.chooseAddressView();
	}

}
