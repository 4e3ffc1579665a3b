/*
 * Keeps the card list current when another screen broadcasts a card change or deletion. It reloads
 * from the local database and then, if online, starts a remote load that reports back to the
 * activity.
 */
package com.valnefen.view.page.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnefen.utils.NetUtil;

class CardListReceiver extends BroadcastReceiver {
	final PasscardListActivity activity;

	CardListReceiver(PasscardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.valnefen.delcard")
				|| action.equals("com.valnefen.card")) {
			// The local reload runs first, so the list updates even when offline.
			activity.getCardListFromDB();
			if (NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
				// The callback is set before loadCardInfo so the result reaches this activity and
				// not a previously registered listener.
				activity.operation
						.setCardInfoCallback(activity);
				activity.operation.loadCardInfo();
			}
		}

	}

}
