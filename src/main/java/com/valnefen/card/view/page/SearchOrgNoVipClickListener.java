/*
 * Handles a tap on an uncontractedOrgs row of SearchOrgActivity in the same way as
 * SearchOrgItemClickListener. getCardId() sets orgId and getStock() is used as memberCardType.
 * Type 3 uses defaultCardTypes; other types call queryOrgCards.
 */
package com.valnefen.card.view.page;

import android.view.View;
import android.widget.AdapterView;

import com.valnefen.model.CardDetail;

class SearchOrgNoVipClickListener implements AdapterView.OnItemClickListener {
    final SearchOrgActivity activity;

    SearchOrgNoVipClickListener(SearchOrgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        CardDetail c = activity.uncontractedOrgs.get(position);
        activity.orgId = c.getCardId();
        int memberCardType = c.getStock();
        if (memberCardType == 3) {
            activity.handleCardList(activity.defaultCardTypes, c.getCardTitle(), memberCardType);
        } else {
            activity.queryOrgCards("", activity.orgId, c.getStock());
        }
    }
}
