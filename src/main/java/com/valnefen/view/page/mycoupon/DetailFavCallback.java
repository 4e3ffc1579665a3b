/*
 * Finishes a favourite request on the detail screen. Both outcomes close the loading dialog,
 * success passes the stored coupon to setFavResult, and failure picks a message.
 */
package com.valnefen.view.page.mycoupon;

import com.valnefen.R;
import com.valnefen.callback.FavRequestListener;
import com.valnefen.model.GoodsInfo;

/**
 * Result listener of the favourite request on the coupon detail screen.
 */
class DetailFavCallback implements FavRequestListener {

    final MyCouponDetailActivity activity;
    private final GoodsInfo coupon;

    DetailFavCallback(MyCouponDetailActivity a, GoodsInfo coupon) {
        this.activity = a;
        this.coupon = coupon;
    }

    @Override
    public void onFavRequestFailed(String errorMsg) {
        activity.closeLoadDialog();
        // When showErrorTip returns false, a fallback toast follows: operateType 1 gives
        // fav_failed, 2 gives del_fav_failed, and any other value shows nothing.
        if(!activity.showErrorTip(errorMsg)){
            if (activity.operateType == 1) {
                activity.showToast(R.string.fav_failed,0);
            } else if(activity.operateType == 2){
                activity.showToast(R.string.del_fav_failed,0);
            }
        }
    }

    @Override
    public void onFavRequestSucess() {
        activity.closeLoadDialog();
        activity.setFavResult(coupon);
    }

}
