/*
 * Serializable coupon record built on BaseModel, holding ids, names, images, several time windows,
 * an amount, tag data and int state flags. Each field is a private value reached through a getter
 * and setter that adds no checks or derived values. Times and money are kept as strings and flags
 * as ints, so the caller does any parsing, comparing or formatting.
 */
package com.valnefen.view.vo;

import com.valnefen.model.BaseModel;

import java.io.Serializable;

/**
 * 优惠券信息
 *
 */
public class CouponBean extends BaseModel implements Serializable {

    /**
     * Fixed stream version; reading bytes written under another value fails with
     * InvalidClassException. Fields inherited from BaseModel are written only if BaseModel is
     * itself Serializable.
     */
    private static final long serialVersionUID = 1L;

    //优惠券ID
    private String couponId;
    //优惠券名称
    private String couponName;
    //是否顶置
    private int isTop;
    //优惠券大图
    private String couponImg;
    //优惠券小图
    private String couponMinImg;
    //优惠券描述
    private String couponDesc;
    //发放数量
    private int receivedNum;
    //开始时间(领取)
    private String activityBeginTime;
    //结束时间(领取)
    private String activityEndTime;
    //使用类型
    private int useType;
    //是否领取过
    private int isGet;
    //活动ID
    private String activityId;
    //优惠金额
    private String money;
    //优惠券类型
    private int type;
    //券码
    private String couponCode;
    //领取时间
    private String get_time;
    //标签名称
    private String tagText;
    //标签等级
    private int tagLevel;
    //使用时间段（开始时间）
    private String dayBeginTime;
    //使用时间段（结束时间）
    private String dayEndTime;
    //使用时间（开始时间）
    private String beginUseTime;
    //使用时间（结束时间）
    private String endUseTime;
    /**
     * An int flag like isGet and isUsed; when never set it reads as 0, so 0 cannot be told apart
     * from a missing value.
     */
    private int memberCoupon;
    //适用商品
    private String fitProducts;
    //距离
    private String distance;
    //商户ID
    private String orgId;
    //关联券状态
    private int isUsed;
    //排序（置顶时间）
    private long setTopTime;
    /**
     * Snake-case name kept as is; its accessors copy the underscores, so getter-based mapping sees
     * is_out_of_offer, unlike the camel-case fields.
     */
    private int is_out_of_offer;
    //适用区域
    private String useArea;

    /**
     * @return activityBeginTime
     */
    public String getActivityBeginTime() {
        // Raw text with no format enforced here, so ordering it against activityEndTime or the use
        // times needs the caller to parse both.
        return activityBeginTime;
    }


    /**
     * @return activityEndTime
     */
    public String getActivityEndTime() {
        return activityEndTime;
    }


    /**
     * @return activityId
     */
    public String getActivityId() {
        return activityId;
    }


    /**
     * @return beginUseTime
     */
    public String getBeginUseTime() {
        // Belongs to the second of three time pairs (receiving window, use dates, daily use slot);
        // no method relates one pair to another.
        return beginUseTime;
    }


    /**
     * @return couponCode
     */
    public String getCouponCode() {
        return couponCode;
    }


    /**
     * @return couponDesc
     */
    public String getCouponDesc() {
        return couponDesc;
    }


    /**
     * @return couponId
     */
    public String getCouponId() {
        return couponId;
    }


    /**
     * @return couponImg
     */
    public String getCouponImg() {
        return couponImg;
    }


    /**
     * @return couponMinImg
     */
    public String getCouponMinImg() {
        return couponMinImg;
    }


    /**
     * @return couponName
     */
    public String getCouponName() {
        return couponName;
    }


    /**
     * @return dayBeginTime
     */
    public String getDayBeginTime() {
        return dayBeginTime;
    }


    /**
     * @return dayEndTime
     */
    public String getDayEndTime() {
        return dayEndTime;
    }


    /**
     * @return distance
     */
    public String getDistance() {
        return distance;
    }


    /**
     * @return endUseTime
     */
    public String getEndUseTime() {
        return endUseTime;
    }


    /**
     * @return fitProducts
     */
    public String getFitProducts() {
        return fitProducts;
    }


    /**
     * @return get_time
     */
    public String getGet_time() {
        // Accessor mirrors the underscore field name, so bean-style mapping uses get_time.
        return get_time;
    }


    /**
     * @return isGet
     */
    public int getIsGet() {
        // Returned as the raw int; callers compare numbers, since no boolean view is offered.
        return isGet;
    }


    /**
     * @return isTop
     */
    public int getIsTop() {
        return isTop;
    }


    /**
     * @return isUsed
     */
    public int getIsUsed() {
        return isUsed;
    }


    /**
     * Named after the snake-case field, with the first letter raised only after get.
     */
    public int getIs_out_of_offer() {
        return is_out_of_offer;
    }

    /**
     * @return memberCoupon
     */
    public int getMemberCoupon() {
        return memberCoupon;
    }


    /**
     * @return money
     */
    public String getMoney() {
        // Amount kept as text, so no rounding, scale or currency handling happens in this class.
        return money;
    }


    /**
     * @return orgId
     */
    public String getOrgId() {
        return orgId;
    }


    /**
     * @return receivedNum
     */
    public int getReceivedNum() {
        return receivedNum;
    }


    /**
     * @return setTopTime
     */
    public long getSetTopTime() {
        // The only long field; returned as stored, for use as the sort key.
        return setTopTime;
    }


    /**
     * @return tagLevel
     */
    public int getTagLevel() {
        return tagLevel;
    }


    /**
     * @return tagText
     */
    public String getTagText() {
        return tagText;
    }


    /**
     * @return type
     */
    public int getType() {
        // Plain int code with no enum or range check behind it here.
        return type;
    }


    /**
     * @return useArea
     */
    public String getUseArea() {
        return useArea;
    }


    /**
     * @return useType
     */
    public int getUseType() {
        return useType;
    }


    /**
     * @param activityBeginTime
     */
    public void setActivityBeginTime(String activityBeginTime) {
        this.activityBeginTime = activityBeginTime;
    }


    /**
     * @param activityEndTime
     */
    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }


    /**
     * @param activityId
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }


    /**
     * @param beginUseTime
     */
    public void setBeginUseTime(String beginUseTime) {
        this.beginUseTime = beginUseTime;
    }


    /**
     * @param couponCode
     */
    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }


    /**
     * @param couponDesc
     */
    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }


    /**
     * @param couponId
     */
    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }


    /**
     * @param couponImg
     */
    public void setCouponImg(String couponImg) {
        this.couponImg = couponImg;
    }


    /**
     * @param couponMinImg
     */
    public void setCouponMinImg(String couponMinImg) {
        this.couponMinImg = couponMinImg;
    }


    /**
     * @param couponName
     */
    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }


    /**
     * @param dayBeginTime
     */
    public void setDayBeginTime(String dayBeginTime) {
        this.dayBeginTime = dayBeginTime;
    }


    /**
     * @param dayEndTime
     */
    public void setDayEndTime(String dayEndTime) {
        this.dayEndTime = dayEndTime;
    }


    /**
     * @param distance
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }


    /**
     * @param endUseTime
     */
    public void setEndUseTime(String endUseTime) {
        this.endUseTime = endUseTime;
    }


    /**
     * @param fitProducts
     */
    public void setFitProducts(String fitProducts) {
        this.fitProducts = fitProducts;
    }


    /**
     * @param get_time
     */
    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }


    /**
     * @param isGet
     */
    public void setIsGet(int isGet) {
        this.isGet = isGet;
    }


    /**
     * @param isTop
     */
    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }


    /**
     * @param isUsed
     */
    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }


    /**
     * Stores any int unchanged, including negatives.
     */
    public void setIs_out_of_offer(int is_out_of_offer) {
        this.is_out_of_offer = is_out_of_offer;
    }

    /**
     * @param memberCoupon
     */
    public void setMemberCoupon(int memberCoupon) {
        this.memberCoupon = memberCoupon;
    }


    /**
     * @param money
     */
    public void setMoney(String money) {
        this.money = money;
    }


    /**
     * @param orgId
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }


    /**
     * @param receivedNum
     */
    public void setReceivedNum(int receivedNum) {
        this.receivedNum = receivedNum;
    }


    /**
     * @param setTopTime
     */
    public void setSetTopTime(long setTopTime) {
        // Overwrites the previous value; nothing else is updated with it.
        this.setTopTime = setTopTime;
    }


    /**
     * @param tagLevel
     */
    public void setTagLevel(int tagLevel) {
        this.tagLevel = tagLevel;
    }


    /**
     * @param tagText
     */
    public void setTagText(String tagText) {
        this.tagText = tagText;
    }


    /**
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }


    /**
     * @param useArea
     */
    public void setUseArea(String useArea) {
        this.useArea = useArea;
    }


    /**
     * @param useType
     */
    public void setUseType(int useType) {
        // Stores the int as given; no other field is derived from useType.
        this.useType = useType;
    }

}
