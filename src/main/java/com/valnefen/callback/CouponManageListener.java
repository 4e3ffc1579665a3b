/*
 * ActivityInfoOperation calls these on coupon replies 20005 and 20006, and the success result may
 * be null.
 */
package com.valnefen.callback;

import com.valnefen.model.CouponInfo;

public interface CouponManageListener {
    void onManageCouponSucess(CouponInfo result);

    void onManageCouponFailed(String msg);
}
