/*
 * Click handler that closes BigImageViewActivity by calling its RemoveSelf method.
 */
package com.valnefen.view.page.user;

import android.view.View;

class BigImageCloseListener implements View.OnClickListener {

	final BigImageViewActivity activity;
	
	BigImageCloseListener(BigImageViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.RemoveSelf();
		
	}

}
