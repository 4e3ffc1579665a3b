/*
 * Forwards a save click straight to the birthday activity's modifyInfo method and does nothing
 * else itself.
 */
package com.valnefen.view.page.user;

import android.view.View;

class ModifyBirthdaySaveListener implements View.OnClickListener {
	final ModifyBirthdayActivity activity;

	ModifyBirthdaySaveListener(ModifyBirthdayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.modifyInfo();
	}
}
