/*
 * Carries the tapped org's memberCardType across an asynchronous card list request for
 * ChooseOrgTypeActivity. The response's cards and orgName go to onCardTypesLoaded with that stored
 * type. The response's orgId is not used, so the orgId set by the click stays. Failures go to
 * onCardInfoFailed.
 */
package com.valnefen.card.view.page;

import java.util.List;

import com.valnefen.card.service.callback.CardListCallback;
import com.valnefen.card.view.model.CardTemplate;

class ChooseOrgTypeResultCallback implements CardListCallback {
    final ChooseOrgTypeActivity activity;
    private final int memberCardType;

    ChooseOrgTypeResultCallback(ChooseOrgTypeActivity activity,
                                int memberCardType) {
        this.activity = activity;
        this.memberCardType = memberCardType;
    }

    /**
     * 获得商户卡信息失败
     *
     * @param result
     */
    @Override
    public void onFailure(String result) {
        activity.onCardInfoFailed(result);
    }

    /**
     * 获得商户卡列表
     *
     * @param cards
     */
    @Override
    public void onCardListLoaded(List<CardTemplate> cards, String orgId, String orgName) {
        activity.onCardTypesLoaded(
                cards, orgName, memberCardType);
    }
}
