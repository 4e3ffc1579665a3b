/*
 * Button handler for the date picker dialog that DateTimePickDialogUtil builds; a click only
 * dismisses the dialog, whichever button index arrives.
 */
package com.valnefen.view.page.common;

import android.content.DialogInterface;

/**
 * 日期选择框“取消”按钮：关闭对话框，文本框保持原来的日期
 */
class DateTimeCancelListener implements DialogInterface.OnClickListener {
	final DateTimePickDialogUtil util;

	DateTimeCancelListener(DateTimePickDialogUtil util) {
		this.util = util;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
