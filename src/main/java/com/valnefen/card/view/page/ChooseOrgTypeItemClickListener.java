/*
 * Handles a tap on a contractList row of ChooseOrgTypeActivity. It closes any loading dialog,
 * stores the row's getCardNo() value as the activity's orgId, and then picks how the card types
 * are obtained.
 */
package com.valnefen.card.view.page;

import android.view.View;
import android.widget.AdapterView;

import com.valnefen.card.view.model.CardInfo;

class ChooseOrgTypeItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseOrgTypeActivity activity;

    ChooseOrgTypeItemClickListener(ChooseOrgTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 关闭进度条
        activity.closeLoadDialog();
        CardInfo c = activity.contractList.get(position);
        activity.orgId = c.getCardNo();
        int memberCardType = c.getType();
        // Type 3 rows skip the request and reuse the activity's cards list under the row's display
        // name. Every other type calls loadCardTypes for the stored orgId.
        if (memberCardType==3) {
            activity.onCardTypesLoaded(activity.cards, c.getDisplayName(), memberCardType);
        } else {
            activity.loadCardTypes("", activity.orgId, c.getType());

        }
    }
}
