/*
 * Receives card categories keyed by string, or a failure message on error.
 */
package com.valnefen.card.service.callback;

import com.valnefen.card.view.model.CardCategory;

import java.util.Map;

/**
 * 卡资料回调
 */
public interface CardProfileCallback {
    void onProfilesLoaded(Map<String, CardCategory> profiles);

    void onFailure(String error);
}
