/*
 * Keeps the address name field in step with the activity. On each change it reads the whole field
 * rather than the change arguments, shows the clear button only while text is present, and stores
 * the text into info through setProductName.
 */
package com.valnefen.view.page.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ModifyAddressNameWatcher implements TextWatcher {
	final ModifyAddressActivity activity;

	ModifyAddressNameWatcher(ModifyAddressActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String value = activity.nameView.getText().toString();
		if (value != null && !value.equals("")) {
			activity.clearName.setVisibility(View.VISIBLE);
		} else {
			activity.clearName.setVisibility(View.INVISIBLE);
		}
		activity.info.setProductName(value);
	}

}
