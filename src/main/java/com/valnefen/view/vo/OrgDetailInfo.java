package com.valnefen.view.vo;

import com.valnefen.model.MemberCardInfo;

import java.io.Serializable;

/* 商户详细信息
*
*/
public class OrgDetailInfo implements Serializable {

    /**
     * Fixed at 1L. Serializing requires MemberCardInfo and StoreInfo to be Serializable too, or
     * writing fails with NotSerializableException.
     */
    private static final long serialVersionUID = 1L;
    /*
     * 商户ID
     */
    private String orgId;
    /**
     * 卡片信息
     */
    private MemberCardInfo cardInfo;
    /*
     * 券数量
     */
    private int couponsCount;

    /*
     * 当前积分
     */
    private String currentPoints;
    /*
     * 最近消费时间
     */
    private String lastCountTime;
    /*
     * 活动信息
     */
    private String newActivity;
    /*
     * 人均消费
     */
    private String consumePrice;
    /*
     * 门店
     */
    private StoreInfo store;
    /*
     * 会员卡ID
     */
    private String cardId;
    /**
     * @return cardId 会员卡ID
     */
    public String getCardId() {
        return cardId;
    }

    /**
     * @return cardInfo 卡片信息
     */
    public MemberCardInfo getCardInfo() {
        // Returns the stored reference, null until set.
        return cardInfo;
    }

    /**
     * @return consumePrice 人均消费
     */
    public String getConsumePrice() {
        return consumePrice;
    }

    /**
     * @return couponsCount 券数量
     */
    public int getCouponsCount() {
        // An int, so an unset count reads 0, the same as having no coupons.
        return couponsCount;
    }

    /**
     * @return currentPoints 当前积分
     */
    public String getCurrentPoints() {
        // Points and average price are text here. Parse them before numeric use.
        return currentPoints;
    }

    /**
     * @return lastCountTime 最近消费时间
     */
    public String getLastCountTime() {
        return lastCountTime;
    }

    /**
     * @return newActivity 活动信息
     */
    public String getNewActivity() {
        return newActivity;
    }

    /**
     * @return orgId 商户ID
     */
    public String getOrgId() {
        return orgId;
    }

    /**
     * @return store 门店
     */
    public StoreInfo getStore() {
        // Returns the stored StoreInfo reference, null until set.
        return store;
    }

    /**
     * @param cardId 会员卡ID
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * @param cardInfo
     *            卡片信息
     */
    public void setCardInfo(MemberCardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    /**
     * @param consumePrice
     *            人均消费
     */
    public void setConsumePrice(String consumePrice) {
        this.consumePrice = consumePrice;
    }

    /**
     * @param couponsCount
     *            券数量
     */
    public void setCouponsCount(int couponsCount) {
        this.couponsCount = couponsCount;
    }

    /**
     * @param currentPoints
     *            当前积分
     */
    public void setCurrentPoints(String currentPoints) {
        this.currentPoints = currentPoints;
    }

    /**
     * @param lastCountTime
     *            最近消费时间
     */
    public void setLastCountTime(String lastCountTime) {
        this.lastCountTime = lastCountTime;
    }

    /**
     * @param newActivity
     *            活动信息
     */
    public void setNewActivity(String newActivity) {
        this.newActivity = newActivity;
    }

    /**
     * @param orgId
     *            商户ID
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * @param store
     *            门店
     */
    public void setStore(StoreInfo store) {
        this.store = store;
    }

}
