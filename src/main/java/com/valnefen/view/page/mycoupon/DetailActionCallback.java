/*
 * Reacts to a loaded card audit on the detail screen, and only the SACNCOUPON action does
 * anything. A level-2 coupon whose begin-use time has passed posts message 10 to the activity's
 * page handler after 200 ms. A level-2 coupon that has not started only shows a toast, and any
 * other case goes to userCoupon.
 */
package com.valnefen.view.page.mycoupon;

import com.valnefen.card.service.callback.CardAuditCallback;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;

/**
 * Handles the result of a card action on the coupon detail screen.
 */
class DetailActionCallback implements CardAuditCallback {

    final MyCouponDetailActivity activity;
    private final AppUrlConfig.MainMenuItem action;

    DetailActionCallback(MyCouponDetailActivity a, AppUrlConfig.MainMenuItem action) {
        this.activity = a;
        this.action = action;
    }

    @Override
    public void onAuditLoaded(CardResult result) {
        switch(action) {
        case SACNCOUPON:
            // If baseInfo is null, control falls to the else branch, so userCoupon then receives
            // null.
            if(activity.baseInfo != null && activity.baseInfo.getLevel() == 2) { 
                String beginUseTime = activity.baseInfo.getBeginUseTime();
                // A compareTime result of zero or more means the current time is at or after
                // beginUseTime.
                if(DateUtils.compareTime(DateUtils.currentDateTime(), beginUseTime)>=0) {
                    activity.pageHandler.sendEmptyMessageDelayed(10,200);
                }else {
                    activity.showToast("该券还未开始，暂时不能使用", 0);
                }
            }else {
                activity.userCoupon(activity.baseInfo);
            }
            break;
            default:
                break;
        }
    }
    
    @Override
    public void onFailure(String errorMsg) {
        
    }
}
