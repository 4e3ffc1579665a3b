/*
 * Handles a tap on an uncontractList row of ChooseOrgTypeActivity, closing any loading dialog
 * first. Rows follow the same type-3 shortcut or loadCardTypes call as
 * ChooseOrgTypeItemClickListener, except for rows whose getPoints() is 1.
 */
package com.valnefen.card.view.page;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valnefen.card.view.model.CardInfo;
import com.valnefen.view.page.common.zixing.MipcaActivityCapture;

class ChooseOrgTypeSecondItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseOrgTypeActivity activity;

    ChooseOrgTypeSecondItemClickListener(ChooseOrgTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 关闭进度条
        activity.closeLoadDialog();
        CardInfo ui = activity.uncontractList.get(position);
        // A getPoints() value of 1 opens MipcaActivityCapture with type 2, the same extra
        // SearchOrgActivity's add_org button sends. On this path orgId is left unchanged.
        if (ui.getPoints() == 1) {
            Intent it = new Intent(activity,
                    MipcaActivityCapture.class);
            it.putExtra("type", 2);// 添加新商户
            activity.startActivity(it);
        } else {
            activity.orgId = ui.getCardNo();
            int memberCardType = ui.getType();
            if (memberCardType==3) {
                activity.onCardTypesLoaded(activity.cards, ui.getDisplayName(), memberCardType);
            } else {
                activity.loadCardTypes("", activity.orgId, ui.getType());
            }
        }
    }
}
