package com.valnefen.view.vo;

import java.io.Serializable;

/**
 * 一条活动或优惠券信息
 * 
 */
public class OneActivityParam implements Serializable {

	/**
	 * Fixed at 1L. All three ids are strings that stay null until set, and any of them may be left
	 * unset.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 活动编号
	 */
	private String activityId;
	/**
	 * 商品编号
	 */
	private String productId;
	/**
	 * 优惠劵编号
	 */
	private String couponId;

	/**
	 * @return activityId 活动编号
	 */
	public String getActivityId() {
		return activityId;
	}

	/**
	 * @return couponId 优惠劵编号
	 */
	public String getCouponId() {
		return couponId;
	}

	/**
	 * @return productId 商品编号
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @param activityId
	 *            活动编号
	 */
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	/**
	 * @param couponId
	 *            优惠劵编号
	 */
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	/**
	 * @param productId
	 *            商品编号
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

}
