/*
 * Receives card templates plus an organization id and short name, or a failure message.
 */
package com.valnefen.card.service.callback;

import com.valnefen.card.view.model.CardTemplate;

import java.util.List;

/**
 * 卡列表回调
 */
public interface CardListCallback {
    void onCardListLoaded(List<CardTemplate> cardList, String orgId, String orgShortName);

    void onFailure(String error);
}
