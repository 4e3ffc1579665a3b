/*
 * Saves the address on click. With a network connection it opens the loading dialog, submits info
 * with the code 4 and the activity's handler for the reply, then dismisses the activity's dialog.
 * Offline it only shows a toast.
 */
package com.valnefen.view.page.user;

import android.view.View;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;

class ModifyAddressSaveListener implements View.OnClickListener {
	final ModifyAddressActivity activity;

	ModifyAddressSaveListener(ModifyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
			activity.createLoadingDialog(activity, "", false, false, false);
			activity.operation.submitInfo(4, activity.info, activity.handler);
			activity.dialog.dismiss();
		} else {
			activity.showToast(activity.getString(R.string.contact_network_err_tip), Toast.LENGTH_SHORT);
		}
	}
}
