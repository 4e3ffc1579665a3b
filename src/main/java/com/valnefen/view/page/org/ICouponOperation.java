package com.valnefen.view.page.org;

import com.valnefen.view.page.adapter.BaseHolder;

/**
 * Row actions a coupon list forwards to its host, identified by row position.
 */
public interface ICouponOperation {
    /**
     * 查看优惠券
     * @param position
     */
    public void scanCoupon(int position);
    /**
     * 领取操作
     * @param position
     */
    public void receive(int position, BaseHolder holder);
}
