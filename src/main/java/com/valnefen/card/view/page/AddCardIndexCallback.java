/*
 * Receives the result of a card profile request for AddCardIndexActivity and resets the page for
 * either outcome by closing the loading dialog and re-enabling the add and bind buttons. On
 * success, the loaded category map is passed to showCardInfo first. updateButtons always runs
 * last, so whatever it sets for the buttons wins over the plain re-enable.
 */
package com.valnefen.card.view.page;

import java.util.Map;

import com.valnefen.card.service.callback.CardProfileCallback;
import com.valnefen.card.view.model.CardCategory;

class AddCardIndexCallback implements CardProfileCallback {
    final AddCardIndexActivity activity;

    AddCardIndexCallback(AddCardIndexActivity activity) {
        this.activity = activity;
    }
    /**
     * 获得卡信息失败
     *
     * @param result
     */
    @Override
    public void onFailure(String result) {
        activity.closeLoadDialog();
        activity.addButton.setEnabled(true);
        activity.bindButton.setEnabled(true);
        activity.updateButtons();
    }

    /**
     * 获得卡信息成功
     *
     * @param map
     */
    @Override
    public void onProfilesLoaded(Map<String, CardCategory> map) {
        activity.closeLoadDialog();
        activity.addButton.setEnabled(true);
        activity.bindButton.setEnabled(true);

        activity.showCardInfo(map);
        activity.updateButtons();
    }

}
