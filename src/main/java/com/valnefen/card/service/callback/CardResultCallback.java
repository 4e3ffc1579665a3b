/*
 * Reports a Result and a loaded MemberCardInfo through two separate methods.
 */
package com.valnefen.card.service.callback;

import com.valnefen.model.MemberCardInfo;
import com.valnefen.view.vo.Result;

/**
 * 卡业务结果回调
 */
public interface CardResultCallback {
    void onResultReceived(Result result);

    void onCardLoaded(MemberCardInfo card);
}
