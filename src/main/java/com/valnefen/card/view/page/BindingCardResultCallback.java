/*
 * Passes the bind-card outcome to BindingCardActivity: onBindSuccess receives the MemberCardInfo
 * and onBindFailed receives the Result. After the activity has handled it, one analytics timing
 * event is sent. Both branches send the identical event, UB-04 with the label 绑卡 and the current
 * account id after "user=", so the event alone does not tell success from failure.
 */
package com.valnefen.card.view.page;

import com.valnefen.auth.AuthConfig;
import com.valnefen.card.service.callback.CardResultCallback;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.view.vo.Result;

class BindingCardResultCallback implements CardResultCallback {
    final BindingCardActivity activity;

    BindingCardResultCallback(BindingCardActivity activity) {
        this.activity = activity;
    }
    /**
     * 绑卡成功
     *
     * @param result
     */
    @Override
    public void onCardLoaded(MemberCardInfo result) {
        activity.onBindSuccess(result);
        AnalyticsUtils.sendTiming(activity.getApplicationContext(),
                "UB-04", "绑卡",
                "user=" + AuthConfig
                        .getAccountId(activity.getApplicationContext()));

    }

    /**
     * 绑卡失败
     *
     * @param result
     */
    @Override
    public void onResultReceived(Result result) {
        activity.onBindFailed(result);
        AnalyticsUtils.sendTiming(activity.getApplicationContext(),
                "UB-04", "绑卡",
                "user=" + AuthConfig
                        .getAccountId(activity.getApplicationContext()));
    }
}
