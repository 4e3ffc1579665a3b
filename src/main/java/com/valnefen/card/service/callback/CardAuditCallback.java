/*
 * Receives either a loaded CardResult or a failure message string.
 */
package com.valnefen.card.service.callback;

import com.valnefen.card.view.model.CardResult;

/**
 * 卡审核回调
 */
public interface CardAuditCallback {
    void onAuditLoaded(CardResult result);

    void onFailure(String error);
}
