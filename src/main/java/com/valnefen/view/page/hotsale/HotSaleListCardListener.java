package com.valnefen.view.page.hotsale;

import android.content.Intent;

import com.valnefen.card.service.callback.CardAuditCallback;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.view.page.card.PasscardListActivity;

/**
 * When a card audit loads, reloads the hot-sale list and then opens the pass card list screen.
 * Audit failures are ignored.
 */
class HotSaleListCardListener implements CardAuditCallback {
    final HotSaleListFragment fragment;

    HotSaleListCardListener(HotSaleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAuditLoaded(CardResult result) {
        // The list reload is started before the new activity opens, and the audit result itself is
        // not read.
        this.fragment.reLoadData();
        Intent intent = new Intent(this.fragment.getActivity(), PasscardListActivity.class);
        this.fragment.getActivity().startActivity(intent);
    }

    @Override
    public void onFailure(String message) {
    }
}
