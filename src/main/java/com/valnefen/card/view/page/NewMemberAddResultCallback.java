/*
 * Passes the add-card application outcome to NewMemberAddActivity: onApplySuccess receives the
 * MemberCardInfo and onApplyFailed receives the Result. After the activity has handled it, one
 * analytics timing event is sent. Both branches send the identical event, UB-03 with the label 加卡
 * and the current account id after "user=", so the event alone does not tell success from failure.
 */
package com.valnefen.card.view.page;

import com.valnefen.auth.AuthConfig;
import com.valnefen.card.service.callback.CardResultCallback;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.view.vo.Result;

class NewMemberAddResultCallback implements CardResultCallback {
    final NewMemberAddActivity activity;

    NewMemberAddResultCallback(NewMemberAddActivity activity) {
        this.activity = activity;
    }
    /**
     * 申请成功
     *
     * @param result
     */
    @Override
    public void onCardLoaded(MemberCardInfo result) {
        activity.onApplySuccess(result);

        AnalyticsUtils.sendTiming(activity.getApplicationContext(),
                "UB-03", "加卡",
                "user=" + AuthConfig
                        .getAccountId(activity.getApplicationContext()));

    }

    /**
     * 申请失败
     *
     * @param result
     */
    @Override
    public void onResultReceived(Result result) {
        activity.onApplyFailed(result);
        AnalyticsUtils.sendTiming(activity.getApplicationContext(),
                "UB-03", "加卡",
                "user=" + AuthConfig
                        .getAccountId(activity.getApplicationContext()));

    }
}
