/*
 * Coupon list actions, each keyed by list position and coupon id; receiving also gets the row
 * holder.
 */
package com.valnefen.view.page.card;

import com.valnefen.view.page.adapter.BaseHolder;

public interface IReCouponOperation {
	void receive(int position,int id,BaseHolder holder);
	void scanCoupon(int position,int id);
}
