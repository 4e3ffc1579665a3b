/*
 * Does for the phone field what the name watcher does for the name field. Each change reads the
 * full phone text, switches clearPhone between visible and invisible (keeping its layout space),
 * and writes the text into info through setProductImage.
 */
package com.valnefen.view.page.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ModifyAddressPhoneWatcher implements TextWatcher {
	final ModifyAddressActivity activity;

	ModifyAddressPhoneWatcher(ModifyAddressActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String value = activity.phoneView.getText().toString();
		if (value != null && !value.equals("")) {
			activity.clearPhone.setVisibility(View.VISIBLE);
		} else {
			activity.clearPhone.setVisibility(View.INVISIBLE);
		}
		activity.info.setProductImage(value);
	}

}
