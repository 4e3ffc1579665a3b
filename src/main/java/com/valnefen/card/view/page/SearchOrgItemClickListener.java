/*
 * Handles a tap on a contractedOrgs row of SearchOrgActivity. The row's getCardId() becomes the
 * activity's orgId and its getStock() value is used as memberCardType. Type 3 calls handleCardList
 * directly with defaultCardTypes; every other type starts queryOrgCards.
 */
package com.valnefen.card.view.page;

import android.view.View;
import android.widget.AdapterView;

import com.valnefen.model.CardDetail;

class SearchOrgItemClickListener implements AdapterView.OnItemClickListener {
    final SearchOrgActivity activity;

    SearchOrgItemClickListener(SearchOrgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        CardDetail o = activity.contractedOrgs.get(position);
        activity.orgId = o.getCardId();
        int memberCardType = o.getStock();
        if (memberCardType == 3) {
            activity.handleCardList(activity.defaultCardTypes, o.getCardTitle(), memberCardType);
        } else {
            activity.queryOrgCards("", activity.orgId, o.getStock());
        }
    }
}
