/*
 * Describes one member card held by a user as a serializable bean. Most string getters map null to
 * "", getType maps null to "0", and getDisplayOrgName falls back to orgName. The block after
 * toString adds server-side names that delegate to the original accessors, so several names share
 * one field. Some alias pairs read and write different fields. isNeedrefresh, isVisiable, msgNum,
 * position, isNewAdded and totalPrice can be set, but in this class only toString reads them.
 */
package com.valnefen.model;

import com.valnefen.utils.StringUtils;

import java.io.Serializable;

public class MemberCardInfo implements Serializable {

    private String addCardTime;              //加入时间

    private String barcodeUrl;               //条形码

    private String cardCategoryId;           //所属卡片分类id

    private String cardDes;                  //卡片简介

    private String cardInfoId;               //卡片id

    private String cardNum;                  //卡号

    private String createTime;               //卡片信息创建时间

    private String endTime;                  //卡片失效时间

    private String orgUrl;                   //会员卡图片

    private String faceUrl;                  //会员头像

    private int isNeedrefresh;              //是否需要刷新（当卡信息更新时）

    private int isVisiable;                 //0: 不显示  ;                1:显示         //是否可见

    private String lastGetactivityTime;      //上次活动时间

    private int msgNum;                     //未读消息条数

    private String name;                     //姓名

    private String orgId;                    //组织id

    private String orgName;                  //组织名称

    private String displayOrgName;           //组织名称，用于前端展示

    private int position;                    //排序

    private int status;             //0: 未激活        1: 正常          2:锁定        3: 挂失      4：过期         //状态

    /**
     * This class has no setter or getter for this field, so it stays 0 unless it is filled another
     * way; toString prints it.
     */
    private int totalPoints;                 //积分

    private String totalPrice;               //会员卡充值额度

    private String type; 		         	 //卡 	0: 电子卡         1: 实体卡

    private String userId;                   //用户id

    private String openStoreName;           //创建门店

    private int isNewAdded;                 //是否是新加的

    //附加
    private int couponNum;                  //可使用优惠券数量

    private String lastActivity;  			//上次活动

    private String lastConsume; 			//上次消费

    private String lastNearestDis; 		    //上次最近门店

    private String lastVisitTime;           //最近访问时间

    private String lastMeetingPlace;        //最近门店

    private String lastOrderId;             //最近消费订单id

    /**
     * setMemberCardType also writes here, so the card type and the balance share one slot and the
     * later write wins.
     */
    private int pointsBalance;             //积分

    /**
     * setAvailablePoints also stores into lastOrderId, so the available points come back through
     * this getter as a string, "" when unset.
     */
    public String getLastOrderId() {
        return lastOrderId==null?"":lastOrderId;
    }

    public String getAddCardTime() {
        return addCardTime==null?"":addCardTime;
    }

    public void setAddCardTime(String addCardTime) {
        this.addCardTime = addCardTime;
    }

    public void setIsNeedrefresh(int isNeedrefresh) {
        this.isNeedrefresh = isNeedrefresh;
    }

    public String getBarcodeUrl() {
        return barcodeUrl==null?"":barcodeUrl;
    }

    public void setBarcodeUrl(String barcodeUrl) {
        this.barcodeUrl = barcodeUrl;
    }

    public void setIsVisiable(int isVisiable) {
        this.isVisiable = isVisiable;
    }

    public String getCardCategoryId() {
        return cardCategoryId==null?"":cardCategoryId;
    }

    public void setCardCategoryId(String cardCategoryId) {
        this.cardCategoryId = cardCategoryId;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public String getCardDes() {
        return cardDes==null?"":cardDes;
    }

    public void setCardDes(String cardDes) {
        this.cardDes = cardDes;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCardInfoId() {
        return cardInfoId==null?"":cardInfoId;
    }

    public void setCardInfoId(String cardInfoId) {
        this.cardInfoId = cardInfoId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCardNum() {
        return cardNum==null?"":cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setIsNewAdded(int isNewAdded) {
        this.isNewAdded = isNewAdded;
    }

    public String getCreateTime() {
        return createTime==null?"":createTime;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime==null?"":endTime;
    }

    public void setPointsBalance(int pointsBalance) {
        this.pointsBalance = pointsBalance;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getOrgUrl() {
        return orgUrl==null?"":orgUrl;
    }

    public void setOrgUrl(String orgUrl) {
        this.orgUrl = orgUrl;
    }

    public String getFaceUrl() {
        return faceUrl==null?"":faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getLastGetactivityTime() {
        return lastGetactivityTime==null?"":lastGetactivityTime;
    }

    public void setLastGetactivityTime(String lastGetactivityTime) {
        this.lastGetactivityTime = lastGetactivityTime;
    }

    public String getName() {
        return name==null?"":name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getDisplayOrgName() {
        // When StringUtils.isEmpty reports displayOrgName empty, returns the raw orgName field
        // without the null-to-"" mapping that getOrgName applies, so the result can be null.
        // Example: displayOrgName "" and orgName "Shop" yields "Shop". setOrgShortName writes
        // displayOrgName.
        return StringUtils.isEmpty(displayOrgName)?orgName:displayOrgName;
    }

    public void setDisplayOrgName(String displayOrgName) {
        this.displayOrgName = displayOrgName;
    }

    public int getStatus() {
        return status;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getType() {
        // Returns "0" rather than "" when unset, so an unset type compares equal to "0".
        // setCardAlias and setCardTitle write this field too; the last of the three setters called
        // decides the result.
        return type==null?"0":type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId==null?"":userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpenStoreName() {
        return openStoreName==null?"":openStoreName;
    }

    public void setOpenStoreName(String openStoreName) {
        this.openStoreName = openStoreName;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public String getLastActivity() {
        return lastActivity==null?"":lastActivity;
    }

    public void setLastConsume(String lastConsume) {
        this.lastConsume = lastConsume;
    }

    public String getLastConsume() {
        return lastConsume==null?"":lastConsume;
    }

    public void setLastNearestDis(String lastNearestDis) {
        this.lastNearestDis = lastNearestDis;
    }

    public String getLastNearestDis() {
        return lastNearestDis==null?"":lastNearestDis;
    }

    public void setLastVisitTime(String lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public String getLastVisitTime() {
        return lastVisitTime==null?"":lastVisitTime;
    }

    public void setLastMeetingPlace(String lastMeetingPlace) {
        this.lastMeetingPlace = lastMeetingPlace;
    }

    public int getPointsBalance() {
        return pointsBalance;
    }

    public void setLastOrderId(String lastOrderId) {
        this.lastOrderId = lastOrderId;
    }

    public String getLastMeetingPlace() {
        return lastMeetingPlace==null?"":lastMeetingPlace;
    }

    @Override
    public String toString() {
        // Prints raw fields, so unset strings appear as "null" even though the getters return "".
        // displayOrgName, lastVisitTime, lastMeetingPlace, lastOrderId and pointsBalance are not
        // included.
        return "MemberCardInfo [addCardTime=" + addCardTime + ", barcodeUrl="
                + barcodeUrl + ", cardCategoryId=" + cardCategoryId
                + ", cardDes=" + cardDes + ", cardInfoId=" + cardInfoId
                + ", cardNum=" + cardNum + ", createTime=" + createTime
                + ", endTime=" + endTime + ", orgUrl=" + orgUrl + ", faceUrl="
                + faceUrl + ", isNeedrefresh=" + isNeedrefresh + ", isVisiable="
                + isVisiable + ", lastGetactivityTime=" + lastGetactivityTime
                + ", msgNum=" + msgNum + ", name=" + name + ", orgId=" + orgId
                + ", orgName=" + orgName + ", position=" + position + ", status="
                + status + ", totalPoints=" + totalPoints + ", totalPrice="
                + totalPrice + ", type=" + type + ", userId=" + userId
                + ", openStoreName=" + openStoreName + ", isNewAdded="
                + isNewAdded + ", couponNum=" + couponNum + ", lastActivity="
                + lastActivity + ", lastConsume=" + lastConsume
                + ", lastNearestDis=" + lastNearestDis + "]";
    }

    /*
     * 服务端字段名，与上面的字段同值异名（对应关系同 CardInfoRequest 的解析）：userCardId=cardInfoId，
     * cardName=name（别名/标题=type），cardCode=cardNum，cardId=cardCategoryId（读取时 getCardId 与其它模型一样
     * 是用户卡 userCardId，即 cardInfoId：按卡删除、按卡查优惠券都用它），barUrl=barcodeUrl，
     * logoUrl=orgUrl，cardImg=faceUrl，storeName=openStoreName，orgShortName=displayOrgName，
     * expirationTime=endTime，availablePoints=lastOrderId，coupon=couponNum，
     * memberCardType=pointsBalance，remark=lastMeetingPlace，accountId=userId；
     * 默认状态值同 CardInfoRequest：isNeedrefresh、msgNum、isNewAdded、isVisiable。
     */
    public String getUserCardId() { return getCardInfoId(); }
    /**
     * Writes cardInfoId, so getUserCardId, getCardId and getCardInfoId all return this value.
     */
    public void setUserCardId(String userCardId) { setCardInfoId(userCardId); }
    public String getCardName() { return getName(); }
    public void setCardName(String cardName) { setName(cardName); }
    /**
     * Both this and setCardTitle overwrite type, the field setType also writes.
     */
    public void setCardAlias(String cardAlias) { setType(cardAlias); }
    public void setCardTitle(String cardTitle) { setType(cardTitle); }
    public String getCardNo() { return getCardNum(); }
    public void setCardCode(String cardCode) { setCardNum(cardCode); }
    /**
     * Example: after setCardId("A") and setUserCardId("B"), getCardId() returns "B", and "A" is
     * only reachable through getCardCategoryId.
     */
    public String getCardId() { return getCardInfoId(); }
    public void setCardId(String cardId) { setCardCategoryId(cardId); }
    public String getCardDesc() { return getCardDes(); }
    public void setBarUrl(String barUrl) { setBarcodeUrl(barUrl); }
    public void setLogoUrl(String logoUrl) { setOrgUrl(logoUrl); }
    public void setCardImg(String cardImg) { setFaceUrl(cardImg); }
    /**
     * Stores into openStoreName, read back by getOpenStoreName with null as "".
     */
    public void setStoreName(String storeName) { setOpenStoreName(storeName); }
    public void setOrgShortName(String orgShortName) { setDisplayOrgName(orgShortName); }
    /**
     * Same value as getEndTime, so a value passed to setExpirationTime reads back here, "" when
     * unset.
     */
    public String getExpireTime() { return getEndTime(); }
    public void setExpirationTime(String expirationTime) { setEndTime(expirationTime); }
    public void setAvailablePoints(String availablePoints) { setLastOrderId(availablePoints); }
    /**
     * setCoupon and setCouponCount both write couponNum, so getCouponNum returns whichever ran
     * last.
     */
    public void setCoupon(int coupon) { setCouponNum(coupon); }
    public void setCouponCount(int couponCount) { setCouponNum(couponCount); }
    public void setMemberCardType(int memberCardType) { setPointsBalance(memberCardType); }
    public void setRemark(String remark) { setLastMeetingPlace(remark); }
    public void setAccountId(String accountId) { setUserId(accountId); }
    /**
     * setBindStatus and setIsActive both write isNeedrefresh; the later call overwrites the
     * earlier.
     */
    public void setBindStatus(int bindStatus) { setIsNeedrefresh(bindStatus); }
    public void setIsActive(int isActive) { setIsNeedrefresh(isActive); }
    /**
     * setDeleteStatus and setIsDeleted both write msgNum, the field described as the unread
     * message count.
     */
    public void setDeleteStatus(int deleteStatus) { setMsgNum(deleteStatus); }
    public void setIsDeleted(int isDeleted) { setMsgNum(isDeleted); }
    /**
     * setReadStatus and setIsMember both write isNewAdded; the later call wins.
     */
    public void setReadStatus(int readStatus) { setIsNewAdded(readStatus); }
    public void setIsMember(int isMember) { setIsNewAdded(isMember); }
    /**
     * setSyncStatus and setIsShow both write isVisiable; the later call wins.
     */
    public void setSyncStatus(int syncStatus) { setIsVisiable(syncStatus); }
    public void setIsShow(int isShow) { setIsVisiable(isShow); }
}
