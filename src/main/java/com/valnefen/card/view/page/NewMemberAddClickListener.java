/*
 * Dialog button listener tied to one NewMemberAddActivity, which it keeps in a field so that a
 * click can reach that activity.
 */
package com.valnefen.card.view.page;

import android.content.DialogInterface;

/**
 * 新增会员卡activity的侦听器 class
 * 
 */
class NewMemberAddClickListener implements DialogInterface.OnClickListener {

	// activity
	final NewMemberAddActivity activity;
	NewMemberAddClickListener(NewMemberAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
