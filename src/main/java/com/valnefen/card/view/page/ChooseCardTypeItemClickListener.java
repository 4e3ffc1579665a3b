/*
 * Turns a tap on a template row into navigation. The CardTemplate at the tapped position in
 * ChooseCardTypeActivity.cards supplies the string list, ids, name and image extras. The activity
 * adds its orgName and memberCardType, and every intent carries type 0.
 */
package com.valnefen.card.view.page;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valnefen.card.view.model.CardTemplate;
import com.valnefen.view.page.common.zixing.MipcaActivityCapture;

import java.util.ArrayList;

class ChooseCardTypeItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseCardTypeActivity activity;

    ChooseCardTypeItemClickListener(ChooseCardTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        CardTemplate c = activity.cards.get(position);
        Intent intent = null;
        // A requestType of "1" opens NewMemberAddActivity and any other value opens
        // MipcaActivityCapture, with identical extras either way. requestType must be non-null
        // because equals is called on it.
        if (activity.requestType.equals("1"))
            intent = new Intent(activity, NewMemberAddActivity.class);
        else
            intent = new Intent(activity, MipcaActivityCapture.class);
        intent.putStringArrayListExtra("stringlist", (ArrayList) c.getStringList());
        intent.putExtra("orgid", c.getOrgName());
        intent.putExtra("cardid", c.getCardId());
        intent.putExtra("cardimg", c.getMemberCardType());
        intent.putExtra("cardname", c.getCardName());
        intent.putExtra("orgname", activity.orgName);
        intent.putExtra("memberCardType", activity.memberCardType);
        intent.putExtra("type", 0);

        activity.startActivity(intent);
    }
}
