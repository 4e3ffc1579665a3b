/*
 * Opens the date picker on click. It seeds the picker with the birthday field's current text and
 * hands it that same field to write the chosen date into.
 */
package com.valnefen.view.page.user;

import android.view.View;

import com.valnefen.view.page.common.DateTimePickDialogUtil;

class BirthdayPickClickListener implements View.OnClickListener {
	final ModifyBirthdayActivity activity;

	BirthdayPickClickListener(ModifyBirthdayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(activity,
			activity.birthdayView.getText().toString());
		dateTimePicKDialog.dateTimePicKDialog(activity.birthdayView);
	}
}
