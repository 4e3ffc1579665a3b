/*
 * Receives either loaded data as a string-keyed map or a failure message.
 */
package com.valnefen.card.service.callback;

import java.util.Map;

/**
 * 卡数据回调
 */
public interface CardDataCallback {
    void onDataLoaded(Map<String, Object> data);

    void onFailure(String error);
}
