/*
 * Dialog button listener that shows a loading state and resends an activity-operation request for
 * currActivityInfo. The activity is registered as the operation's listener just before the call.
 */
package com.valnefen.view.page.activity;

import android.content.DialogInterface;

class MessageListReloadListener implements DialogInterface.OnClickListener {
	final MessageListActivity activity;
	
	MessageListReloadListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showLoading(false);
		activity.operation.setListener(activity);
		activity.operation.requestActivityOperation(activity.orgId, activity.currActivityInfo.getId(), 1, 1, activity.currActivityInfo.getId());
	}
}
