/*
 * Confirms deletion of a card: when online it shows a loading dialog and asks the presenter to
 * update the card, otherwise it shows a network-error toast.
 */
package com.valnefen.view.page.card;

import android.view.View;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;

class DelCardConfirmListener implements View.OnClickListener {
	final DelCardActivity activity;

	DelCardConfirmListener(DelCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
			activity.createLoadingDialog(activity, "", false, true, false);
			// The outcome is posted to the activity's mHandler, which is expected to close the
			// loading dialog.
			activity.operation.updateCard(activity.mHandler, activity.cardInfo);
		} else {
			activity.showToast(activity.getString(R.string.contact_network_err_tip),
					Toast.LENGTH_SHORT);
		}

	}

}
