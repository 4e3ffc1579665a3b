package com.valnefen.view.page.hotsale;

import android.content.Intent;

import com.valnefen.card.service.callback.CardAuditCallback;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.view.page.card.PasscardListActivity;

/**
 * Opens the pass card list screen once a card audit has loaded, ignoring the result's contents.
 * Failures are dropped without any UI change.
 */
class HotSaleHtmlCardListener implements CardAuditCallback {
    final HotSaleForHtmlFragment fragment;

    HotSaleHtmlCardListener(HotSaleForHtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAuditLoaded(CardResult result) {
        // The target activity is started from the fragment's host activity, so the fragment must
        // be attached when this runs.
        Intent intent = new Intent(this.fragment.getActivity(), PasscardListActivity.class);
        this.fragment.getActivity().startActivity(intent);
    }

    @Override
    public void onFailure(String message) {
    }
}
