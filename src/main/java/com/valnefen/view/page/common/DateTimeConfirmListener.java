/*
 * Checks the date picked in DateTimePickDialogUtil against its minDate and maxDate before copying
 * it into the given text view. A pick outside that range only produces a toast and leaves the text
 * as it was.
 */
package com.valnefen.view.page.common;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 日期选择框“设置”按钮：选中的日期在允许范围内(99年前至1年前)时写入文本框
 */
class DateTimeConfirmListener implements DialogInterface.OnClickListener {
	final DateTimePickDialogUtil util;
	final TextView inputDate;

	DateTimeConfirmListener(DateTimePickDialogUtil util, TextView inputDate) {
		this.util = util;
		this.inputDate = inputDate;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// dateTime, minDate and maxDate are all yyyy-MM-dd, as compareTime expects.
		if (DateTimePickDialogUtil.compareTime(util.dateTime, util.maxDate) > 0
				|| DateTimePickDialogUtil.compareTime(util.dateTime, util.minDate) < 0) {
			// Reached only when dateTime is after maxDate or before minDate; a date equal to
			// either bound compares as 0 and is accepted.
			Toast.makeText(util.activity, "请选择" + util.minDate + "至" + util.maxDate + "之间的日期",
					Toast.LENGTH_SHORT).show();
			return;
		}
		inputDate.setText(util.dateTime);
	}
}
