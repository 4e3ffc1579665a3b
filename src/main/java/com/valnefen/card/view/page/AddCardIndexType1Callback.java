/*
 * Adapts a card list response for AddCardIndexActivity. A failure message goes to onLoadFailed. A
 * loaded list is passed to onOrgInfoLoaded together with its orgId, its orgName and a fixed type
 * tag of 1.
 */
package com.valnefen.card.view.page;

import java.util.List;

import com.valnefen.card.service.callback.CardListCallback;
import com.valnefen.card.view.model.CardTemplate;

class AddCardIndexType1Callback implements CardListCallback {
        final AddCardIndexActivity activity;

        AddCardIndexType1Callback(AddCardIndexActivity activity) {
            this.activity = activity;
        }
    /**
     * 获得卡信息失败
     *
     * @param result
     */
    @Override
    public void onFailure(String result) {
        activity.onLoadFailed(result);
    }

    /**
     * 获得卡列表
     *
     * @param cards
     */
    @Override
    public void onCardListLoaded(List<CardTemplate> cards, String orgId, String orgName) {
        activity.onOrgInfoLoaded(cards, orgId, orgName, 1);
    }
}
