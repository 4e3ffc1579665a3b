/*
 * Empties the name field when its clear button is tapped.
 */
package com.valnefen.view.page.user;

import android.view.View;

//点击清除按钮
class ModifyInfoNameClearListener implements View.OnClickListener {
	final ModifyInfoActivity activity;
	
	ModifyInfoNameClearListener(ModifyInfoActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		int textLength = activity.nameEditText.getText().toString().length();
		// An already empty field is left alone, so setText does not fire the name watcher for no
		// change.
		if(textLength > 0){
			activity.nameEditText.setText("");
		}
	}
}
