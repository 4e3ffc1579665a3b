/*
 * Listener that keeps the SelectPicPop it was built for and takes no action when that popup window
 * is dismissed.
 */
package com.valnefen.view.page.common.image;

import android.widget.PopupWindow;

class SelectPicPopDismissListener implements PopupWindow.OnDismissListener {
	final SelectPicPop pop;

	SelectPicPopDismissListener(SelectPicPop localSelectPicPop) {
		this.pop = localSelectPicPop;
	}

	@Override
	public void onDismiss() {

	}
}
