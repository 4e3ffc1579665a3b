/*
 * Records one points entry for a member card as a serializable BaseModel subclass: the card,
 * organisation, shop and user, when it happened, its type and the points. Every string getter maps
 * null to "". pointValue is kept as a string rather than a number, so any arithmetic needs parsing
 * by the caller.
 */
package com.valnefen.model;

import java.io.Serializable;

public class PointInfo extends BaseModel implements Serializable{

    private String cardInfoId;
	private String cardName;
	private String cardNum;
	private String orgId;
	private String orgName;
	private String pointRecordId;
	private String pointTime;
	/**
	 * Nothing here checks the range, so any int is stored and returned unchanged.
	 */
	private int pointType;  // 0:事件积分   1:消费积分 2:兑换积分'
	/**
	 * Has a setter and getter but is left out of toString.
	 */
	private int sortIndex;
	private String shopId;
	private String shopName;
	private String userId;
	private String pointDesc;
	/**
	 * Stored and returned as given; getPointValue returns "" when unset and does not parse the
	 * value.
	 */
	private String pointValue;          //积分

    public String getCardInfoId() {
        return cardInfoId==null?"":cardInfoId;
    }

    public void setCardInfoId(String cardInfoId) {
        this.cardInfoId = cardInfoId;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public String getCardName() {
        return cardName==null?"":cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getCardNum() {
        return cardNum==null?"":cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getOrgId() {
        return orgId==null?"":orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName==null?"":orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPointRecordId() {
        return pointRecordId==null?"":pointRecordId;
    }

    public void setPointRecordId(String pointRecordId) {
        this.pointRecordId = pointRecordId;
    }

    public String getPointTime() {
        return pointTime==null?"":pointTime;
    }

    public void setPointTime(String pointTime) {
        this.pointTime = pointTime;
    }

    public int getPointType() {
        return pointType;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopId() {
        return shopId==null?"":shopId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShopName() {
        return shopName==null?"":shopName;
    }

    public void setPointDesc(String pointDesc) {
        this.pointDesc = pointDesc;
    }

    public String getUserId() {
        return userId==null?"":userId;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
    }

    public String getPointDesc() {
        return pointDesc==null?"":pointDesc;
    }

    public String getPointValue() {
        return pointValue==null?"":pointValue;
    }

    @Override
	public String toString() {
		// Uses raw fields with snake_case labels, so unset strings print as "null" even though the
		// getters return "". sortIndex and pointDesc are omitted.
		return "PointInfo [card_info_id=" + cardInfoId + ", card_name=" + cardName
				+ ", card_num=" + cardNum + ", org_id=" + orgId + ", org_name="
				+ orgName + ", point_record_id=" + pointRecordId
				+ ", point_time=" + pointTime + ", point_type=" + pointType
				+ ", pointValue=" + pointValue + ", shop_id=" + shopId
				+ ", shop_name=" + shopName + ", user_id=" + userId + "]";
	}
}
