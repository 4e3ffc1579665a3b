/*
 * Shows the birthday field's clear layout while the field holds any text, and hides it when empty
 * while keeping its layout space. Unlike the address watchers it stores nothing; it reads the full
 * field on each change.
 */
package com.valnefen.view.page.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ModifyBirthdayTextWatcher implements TextWatcher {
	final ModifyBirthdayActivity activity;

	ModifyBirthdayTextWatcher(ModifyBirthdayActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String value = activity.birthdayView.getText().toString();
		if (value != null && !value.equals("")) {
			activity.clearLay.setVisibility(View.VISIBLE);
		} else {
			activity.clearLay.setVisibility(View.INVISIBLE);
		}
	}

}
