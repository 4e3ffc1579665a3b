/*
 * Carries one consumption order in a Serializable bean extending BaseModel: its shop, user, order
 * and pay times, prices kept as strings, and point amounts. Values are set one by one through
 * setters and read back through getters. Each String getter returns an empty string for a null
 * field, and the int fields read 0 until they are set.
 */
package com.valnefen.model;

import java.io.Serializable;

public class ConsumeInfo extends BaseModel implements Serializable {
	
	private String consumeId;
	/**
	 * Status and type are plain int codes; the class gives their values no meaning, and both read
	 * 0 until a setter runs.
	 */
	private int orderStatus;
	private String orgId;
	private String orderTime;
	private int orderType;	/* 订单类型 */
	/**
	 * Money amounts are kept as strings exactly as given, so nothing here parses or rounds them,
	 * and an unset amount reads as an empty string rather than "0".
	 */
	private String totalPrice;/*订单总金额*/
	/**
	 * Point amounts are ints with no range check, so negative values are stored as given.
	 */
	private int payPoints;/*支付积分*/
	private int rewardPoints;/*待返积分*/
	private String shopId;/*商家id*/
	private String shopName;/*商家名*/
	private String userId;	/*用户id*/
	private String payPrice;/*支付现金*/
	private String subtotal;/*本次消费*/
	private String payTime;/*支付时间*/
	
	
	public String getConsumeId() {
		return consumeId == null ? "" : consumeId;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setConsumeId(String consumeId) {
		this.consumeId = consumeId;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgId() {
		return orgId == null ? "" : orgId;
	}

	public void setPayPoints(int payPoints) {
		this.payPoints = payPoints;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderTime() {
		return this.orderTime == null ? "" : this.orderTime;
	}

	public void setRewardPoints(int rewardPoints) {
		this.rewardPoints = rewardPoints;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getTotalPrice() {
		return totalPrice == null ? "" : totalPrice;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getPayPoints() {
		return payPoints;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return this.userId == null ? "" : this.userId;
	}

	public int getRewardPoints() {
		return rewardPoints;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public String getShopId() {
		return this.shopId == null ? "" : this.shopId;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public String getShopName() {
		return this.shopName == null ? "" : this.shopName;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	
	public String getPayPrice() {
		return this.payPrice == null ? "" : this.payPrice;
	}

	public String getSubtotal() {
		return this.subtotal == null ? "" : this.subtotal;
	}

	public String getPayTime() {
		return this.payTime == null ? "" : this.payTime;
	}

	/**
	 * Unlike the getters, this prints the raw fields, so an unset String shows as null. It lists
	 * all fourteen fields in declaration order; for example, a never-set shopName prints as
	 * shopName=null while getShopName() returns "".
	 */
	@Override
	public String toString() {
		return "ConsumeInfo [consumeId=" + consumeId + ", orderStatus="
				+ orderStatus + ", orgId=" + orgId + ", orderTime=" + orderTime
				+ ", orderType=" + orderType + ", totalPrice=" + totalPrice
				+ ", payPoints=" + payPoints + ", rewardPoints=" + rewardPoints
				+ ", shopId=" + shopId + ", shopName=" + shopName + ", userId="
				+ userId + ", payPrice=" + payPrice + ", subtotal=" + subtotal
				+ ", payTime=" + payTime + "]";
	}
}
