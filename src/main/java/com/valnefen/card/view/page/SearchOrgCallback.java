package com.valnefen.card.view.page;

import java.util.List;

import com.valnefen.card.service.callback.CardListCallback;
import com.valnefen.card.view.model.CardTemplate;

/**
 * Keeps the tapped row's memberCardType across the asynchronous request. The response's orgId, the
 * one its request asked for, is set on the activity before handleCardList reads it.
 */
class SearchOrgCallback implements CardListCallback {
    final SearchOrgActivity activity;
    private final int memberCardType;

    SearchOrgCallback(SearchOrgActivity activity, int memberCardType) {
        this.activity = activity;
        this.memberCardType = memberCardType;
    }
    /**
     * 获得卡信息失败
     *
     * @param result
     */
    @Override
    public void onFailure(String result) {
        activity.onCardLoadFailed(result);
    }

    /**
     * 获得卡列表
     *
     * @param cards
     */
    @Override
    public void onCardListLoaded(List<CardTemplate> cards, String orgId, String orgName) {
        activity.orgId = orgId;
        activity.handleCardList(cards, orgName, memberCardType);
    }
}
