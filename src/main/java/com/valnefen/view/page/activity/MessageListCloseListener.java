/*
 * View click listener on the message list whose only action is calling deleteActivity on the
 * owning activity.
 */
package com.valnefen.view.page.activity;

import android.view.View;

class MessageListCloseListener implements View.OnClickListener {
	final MessageListActivity activity;
	
	MessageListCloseListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteActivity();
	}
}
