/*
 * Describes a coupon definition in a Serializable bean extending BaseModel: its activity,
 * merchant, use window, face value, images and counters. Besides its own setters it offers a block
 * of alias methods that take server or UI field names and forward them to the base setters and
 * getters, so one stored field can be written and read under several names. Each String getter
 * returns an empty string for null, except getMoney, which returns "0"; int fields read 0 until
 * set. Because aliases share storage, whichever setter runs last for a field decides what every
 * getter of that field returns.
 */
package com.valnefen.model;

import java.io.Serializable;

public class CouponBaseInfo extends BaseModel implements Serializable {
	
	private String activityId;/*所属活动id*/
	private String beginUseTime;/*开始使用时间*/
	private String couponDesc;/* 优惠券描述*/
	private String couponId;/* 优惠券id*/
	private String couponImg;/*优惠券封面图*/
	private String couponName;/*优惠券名字*/
	private String dayBeginTime;/* 每天开始使用时间*/
	private String dayEndTime;/* 每天结束使用时间*/
	private String endUseTime;/* 结束使用时间*/
	private int maxUseNum;/* 优惠券最大使用次数*/
	private String orgId;/* 商家id*/
	private String money;/*面额*/
	private String addTime;/*添加时间*/
	private int coverimgWidth;/*券封面宽度*/
	private int coverimgHeight;/* 券封面高度*/
	private String useArea;/* 使用范围*/
	/**
	 * The fields from here down carry no comments of their own. Several of them also receive
	 * values from the alias setters at the end of the class under other names; usedNum, for
	 * instance, is written by setIsGet, setLocalState and setReceiveStatus.
	 */
	private int couponType;
	private String couponCode;
	private String largeImg;
	private String shareUrl;
	private String usageNote;
	private int usedNum;
	private int leftNum;
	private int sortNo;
	private int state;
	private String rule;
	private String ruleDesc;
	private int isDelete;
	private int isUsed;
	private int flag;
	private long createTimestamp;
	private String remark;
	private String extra;
	private int status;

	
	
	public int getCouponType() {
		return couponType;
	}

	public String getCouponCode() {
		return couponCode == null ? "" : couponCode;
	}

	public String getLargeImg() {
		return largeImg == null ? "" : largeImg;
	}

	public String getShareUrl() {
		return shareUrl == null ? "" : shareUrl;
	}

	public int getFlag() {
		return flag;
	}

	public long getCreateTimestamp() {
		return createTimestamp;
	}

	public int getSortNo() {
		return sortNo;
	}

	public int getState() {
		return state;
	}

	public String getActivityId() {
		return activityId == null ? "" : activityId;
	}

	public void setMaxUseNum(int maxUseNum) {
		this.maxUseNum = maxUseNum;
	}

	public void setCreateTimestamp(long createTimestamp) {
		this.createTimestamp = createTimestamp;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getBeginUseTime() {
		return beginUseTime == null ? "" : beginUseTime;
	}

	public void setCoverimgWidth(int coverimgWidth) {
		this.coverimgWidth = coverimgWidth;
	}

	public void setBeginUseTime(String beginUseTime) {
		this.beginUseTime = beginUseTime;
	}

	public String getCouponDesc() {
		return couponDesc == null ? "" : couponDesc;
	}

	public void setCoverimgHeight(int coverimgHeight) {
		this.coverimgHeight = coverimgHeight;
	}

	public void setCouponDesc(String couponDesc) {
		this.couponDesc = couponDesc;
	}

	public String getCouponId() {
		return couponId == null ? "" : couponId;
	}

	public void setUsedNum(int usedNum) {
		this.usedNum = usedNum;
	}
	
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponImg() {
		return couponImg == null ? "" : couponImg;
	}

	public void setLeftNum(int leftNum) {
		this.leftNum = leftNum;
	}
	
	public void setCouponImg(String couponImg) {
		this.couponImg = couponImg;
	}

	public String getCouponName() {
		return couponName == null ? "" : couponName;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}
	
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getDayBeginTime() {
		return dayBeginTime == null ? "" : dayBeginTime;
	}

	public void setIsUsed(int isUsed) {
		this.isUsed = isUsed;
	}
	
	public void setDayBeginTime(String dayBeginTime) {
		this.dayBeginTime = dayBeginTime;
	}

	public String getDayEndTime() {
		return dayEndTime == null ? "" : dayEndTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setDayEndTime(String dayEndTime) {
		this.dayEndTime = dayEndTime;
	}

	public String getEndUseTime() {
		return endUseTime == null ? "" : endUseTime;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}
	
	public void setEndUseTime(String endUseTime) {
		this.endUseTime = endUseTime;
	}

	public int getMaxUseNum() {
		return maxUseNum;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgId() {
		return this.orgId == null ? "" : this.orgId;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	
	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * Falls back to "0" rather than the empty string the other getters use. A caller that parses
	 * the face value with Double.parseDouble therefore gets zero instead of a
	 * NumberFormatException when money was never set.
	 */
	public String getMoney() {
		return this.money == null ? "0" : this.money;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getAddTime() {
		return this.addTime == null ? "" : this.addTime;
	}

	public void setUseArea(String useArea) {
		this.useArea = useArea;
	}

	public int getCoverimgWidth() {
		return coverimgWidth;
	}
	
	public void setRule(String rule) {
		this.rule = rule;
	}

	public void setRuleDesc(String ruleDesc) {
		this.ruleDesc = ruleDesc;
	}
	
	public int getCoverimgHeight() {
		return coverimgHeight;
	}

	public String getUseArea() {
		return useArea == null ? "" : useArea;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getUsedNum() {
		return usedNum;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getLeftNum() {
		return leftNum;
	}

	public void setUsageNote(String usageNote) {
		this.usageNote = usageNote;
	}

	public String getRule() {
		return rule == null ? "" : rule;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getRuleDesc() {
		return ruleDesc == null ? "" : ruleDesc;
	}

	public void setLargeImg(String largeImg) {
		this.largeImg = largeImg;
	}

	/**
	 * Prints the raw fields, so unset Strings show as null. It covers only the fields from
	 * activityId through useArea; the counters, flags and the fields declared after useArea are
	 * left out.
	 */
	@Override
	public String toString() {
		return "CouponBaseInfo [activityId=" + activityId + ", beginUseTime="
				+ beginUseTime + ", couponDesc=" + couponDesc + ", couponId="
				+ couponId + ", couponImg=" + couponImg + ", couponName="
				+ couponName + ", dayBeginTime=" + dayBeginTime
				+ ", dayEndTime=" + dayEndTime + ", endUseTime=" + endUseTime
				+ ", maxUseNum=" + maxUseNum + ", orgId=" + orgId + ", money="
				+ money + ", addTime=" + addTime + ", coverimgWidth="
				+ coverimgWidth + ", coverimgHeight=" + coverimgHeight
				+ ", useArea=" + useArea + "]";
	}
	
	public int getIsDelete() {
		return isDelete;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getIsUsed() {
		return isUsed;
	}

	public String getExtra() {
		return this.extra == null ? "" : this.extra;
	}

	public int getStatus() {
		return status;
	}

	public String getRemark() {
		return this.remark == null ? "" : this.remark;
	}

	public String getUsageNote() {
		return this.usageNote == null ? "" : this.usageNote;
	}
	

	/*
	 * 服务端/界面字段名，与上面的字段同值异名（对应关系同 OrgCouponRequest 的解析和
	 * CouponMapper.toCouponBean）：nominalValue=money，usedArea=useArea，isGet=usedNum，
	 * memberCoupon=isDelete，unUsable=leftNum，labelSale=extra，labelSaleLvl=status，
	 * distance=remark，useType=state，useableGoods=usageNote，couponMinImg=couponCode，
	 * 券码 couponCode=ruleDesc，activityBeginTime=largeImg，activityEndTime=shareUrl，isGetNum=sortNo。
	 */
	public void setNominalValue(String nominalValue) { setMoney(nominalValue); }
	/**
	 * Each alias is a one-line forward with no conversion; for example, setUsedArea("citywide")
	 * ends up in useArea and is read back by getUseArea.
	 */
	public void setUsedArea(String usedArea) { setUseArea(usedArea); }
	/**
	 * setIsGet, setLocalState and setReceiveStatus all write usedNum. For example, setIsGet(1)
	 * followed by setReceiveStatus(2) leaves both getReceiveMode() and getUsedNum() at 2.
	 */
	public void setIsGet(int isGet) { setUsedNum(isGet); }
	public int getReceiveMode() { return getUsedNum(); }
	public void setLocalState(int localState) { setUsedNum(localState); }
	public void setReceiveStatus(int receiveStatus) { setUsedNum(receiveStatus); }
	/**
	 * memberCoupon is stored in isDelete, so getIsDelete reports the member-coupon value.
	 */
	public void setMemberCoupon(int memberCoupon) { setIsDelete(memberCoupon); }
	public void setUnUsable(int unUsable) { setLeftNum(unUsable); }
	/**
	 * Reads leftNum, the same value setUnUsable writes, so a flag set through that alias comes
	 * back here.
	 */
	public int getEmptyFlag() { return getLeftNum(); }
	/**
	 * Reads isUsed, which no alias writes; only setIsUsed sets it.
	 */
	public int getUseStatus() { return getIsUsed(); }
	public void setLabelSale(String labelSale) { setExtra(labelSale); }
	/**
	 * Both label-level spellings write status; the later call wins, and getStatus returns it.
	 */
	public void setLabelSaleLvl(int labelSaleLvl) { setStatus(labelSaleLvl); }
	public void setLabelSaleLevel(int labelSaleLevel) { setStatus(labelSaleLevel); }
	public void setDistance(String distance) { setRemark(distance); }
	public void setUseType(int useType) { setState(useType); }
	/**
	 * Reads state, the value setUseType writes, so the online type and the use type are one
	 * number.
	 */
	public int getOnlineType() { return getState(); }
	public void setUseableGoods(String useableGoods) { setUsageNote(useableGoods); }
	public void setCouponMinImg(String couponMinImg) { setCouponCode(couponMinImg); }
	/**
	 * Reads through getRuleDesc, so an unset value gives an empty string. Of the methods shown,
	 * only setRuleDesc fills it.
	 */
	public String getPointCode() { return getRuleDesc(); }
	/**
	 * The activity window is written into the image and share fields, so getLargeImg() returns the
	 * activity start and getShareUrl() returns the activity end.
	 */
	public void setActivityBeginTime(String activityBeginTime) { setLargeImg(activityBeginTime); }
	public void setActivityEndTime(String activityEndTime) { setShareUrl(activityEndTime); }
	public void setIsGetNum(int isGetNum) { setSortNo(isGetNum); }
	/**
	 * getStartTime and getEndTime read beginUseTime and endUseTime, the use-window fields, and
	 * return an empty string when those are unset.
	 */
	public String getStartTime() { return getBeginUseTime(); }
	public String getEndTime() { return getEndUseTime(); }
	/**
	 * Reads orgId, so the batch id and the merchant id are the same stored value.
	 */
	public String getBatchId() { return getOrgId(); }
}
