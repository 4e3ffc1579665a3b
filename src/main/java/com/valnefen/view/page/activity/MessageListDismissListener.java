/*
 * Runs when a popup closes and restores the list selector background on the message list's
 * clickView. If no view was recorded, nothing is reset.
 */
package com.valnefen.view.page.activity;

import android.widget.PopupWindow;

import com.valnefen.R;

class MessageListDismissListener implements PopupWindow.OnDismissListener {
	final MessageListActivity activity;
	
	MessageListDismissListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		if (activity.clickView != null) {
			activity.clickView.setBackgroundResource(R.drawable.list_bgcolor_selector);
		}
	}
}
