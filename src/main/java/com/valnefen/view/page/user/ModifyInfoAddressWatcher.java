/*
 * Shows the clear button of the detailed-address field while that field holds text and hides it
 * while the field is empty.
 */
package com.valnefen.view.page.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

//输入监听
class ModifyInfoAddressWatcher implements TextWatcher {
	final ModifyInfoActivity activity;

	ModifyInfoAddressWatcher(ModifyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// onTextChanged runs after the edit is applied, so this text is already the new content.
		String str = activity.addressDeatilView.getText().toString();
		if(str != null && !str.equals("")){
			activity.clearAddressDeatil.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the button's space, so the row does not shift as
			// text comes and goes.
			activity.clearAddressDeatil.setVisibility(View.INVISIBLE);
		}
	}

}
