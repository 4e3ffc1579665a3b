/*
 * Passes the outcome of a card operation, received as a broadcast, to the one listener stored in
 * the static CardServiceHelper.callbackListener. A true "result" extra sends the serialized
 * "cardResult" to onAuditLoaded. Anything else sends the "errorCode" string to onFailure.
 */
package com.valnefen.card.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.card.view.model.CardResult;

/**
 * The broadcast receiver for the card operations.
 *
 */
public class CardReceiver extends BroadcastReceiver {

    /**
     * Handles only the "com.valnefen.card" action. A missing "result" extra counts as failure.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("com.valnefen.card")) {
        	boolean result = intent.getBooleanExtra("result", false);
            if(result) {
                //success
            	CardResult cardResult = (CardResult) intent.getSerializableExtra("cardResult");
                // With no listener registered, the result is dropped without error.
                if(CardServiceHelper.callbackListener != null)
                	CardServiceHelper.callbackListener.onAuditLoaded(cardResult);
                // The listener is cleared after delivery in both branches, so it receives one
                // result and must be set again for the next.
                CardServiceHelper.callbackListener = null;
            } else {
                String errorCode = intent.getStringExtra("errorCode");
                if(CardServiceHelper.callbackListener != null)
                	CardServiceHelper.callbackListener.onFailure(errorCode);
                CardServiceHelper.callbackListener = null;
            }
        }
    }

}
