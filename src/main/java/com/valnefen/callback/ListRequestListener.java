/*
 * Callback that delivers a list of CardDetail items with the total count, or a failure message.
 */
package com.valnefen.callback;

import com.valnefen.model.CardDetail;

import java.util.List;

public interface ListRequestListener {
    void onRequestSucess(List<CardDetail> result, int totalCount);

    void onRequestFailed(String msg);
}
