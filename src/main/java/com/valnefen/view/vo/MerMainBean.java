package com.valnefen.view.vo;

import java.io.Serializable;

/**
 * Card summary made only of display strings. Points, average price and distance are text, not
 * numbers, and every field is null until set.
 */
public class MerMainBean implements Serializable {

    /**
     * Fixed at 1L. Changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 卡片名称
     */
    private String cardName;
    /**
     * 卡片背景图
     */
    private String cardImg;

    /**
     * 活动
     */
    private String newActivity;

    /**
     * 会员卡ID
     */
    private String userCardId;

    /*
     * 人均消费
     */
    private String consumePrice;
    /*
     * 当前积分
     */
    private String currentPoints;
    /*
     * 距离
     */
    private String distance;

    /**
     * @return the cardImg
     */
    public String getCardImg() {
        return cardImg;
    }

    /**
     * @return the cardName
     */
    public String getCardName() {
        return cardName;
    }

    /**
     * @return consumePrice 人均消费
     */
    public String getConsumePrice() {
        return consumePrice;
    }

    /**
     * @return currentPoints 当前积分
     */
    public String getCurrentPoints() {
        // Points are held as text. Numeric use requires parsing and handling null.
        return currentPoints;
    }

    /**
     * @return distance 距离
     */
    public String getDistance() {
        return distance;
    }

    /**
     * @return newActivity 新活动
     */
    public String getNewActivity() {
        return newActivity;
    }

    /**
     * 获取会员卡ID
     *
     * @return the userCardId
     */
    public String getUserCardId() {
        return userCardId;
    }

    /**
     * @param cardImg
     *            the cardImg to set
     */
    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    /**
     * @param cardName
     *            the cardName to set
     */
    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    /**
     * @param consumePrice
     *            人均消费
     */
    public void setConsumePrice(String consumePrice) {
        this.consumePrice = consumePrice;
    }

    /**
     * @param currentPoints
     *            当前积分
     */
    public void setCurrentPoints(String currentPoints) {
        this.currentPoints = currentPoints;
    }

    /**
     * @param distance
     *            距离
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * @param newActivity
     *            新活动
     */
    public void setNewActivity(String newActivity) {
        this.newActivity = newActivity;
    }

    /**
     * 设置会员卡ID
     * @param userCardId the userCardId to set
     */
    public void setUserCardId(String userCardId) {
        this.userCardId = userCardId;
    }

    @Override
    public String toString() {
        // Lists all seven fields, with userCardId ahead of newActivity rather than in field order.
        // Unset fields print as null.
        return "MerMainBean [cardName=" + cardName + ", cardImg=" + cardImg + ", userCardId=" + userCardId
                + ", newActivity=" + newActivity + ", consumePrice=" + consumePrice + ", currentPoints="
                + currentPoints + ", distance=" + distance + "]";
    }

}
