/*
 * Dialog button handler for the address page whose click does nothing, so pressing it leaves the
 * activity open.
 */
package com.valnefen.view.page.user;

import android.content.DialogInterface;

class ModifyAddressDismissListener implements DialogInterface.OnClickListener {
	final ModifyAddressActivity activity;

	ModifyAddressDismissListener(ModifyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
