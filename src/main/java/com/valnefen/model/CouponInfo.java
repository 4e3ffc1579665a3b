/*
 * Represents a coupon held by a user in a Serializable bean extending BaseModel: its codes,
 * barcode and QR image links, use state, validity window and face value. A second block of methods
 * at the end accepts server field names and forwards each one to a base setter or getter. A value
 * written under an alias is therefore read back under the base name; for example, setCouponSrc(3)
 * makes getCouponSource() return 3. Each base String getter returns an empty string for null,
 * while getMoney can return null because money is a boxed Double.
 */
package com.valnefen.model;

import java.io.Serializable;

/**
 * 票证
 */
public class CouponInfo extends BaseModel implements Serializable {
	
	private String activityId;/*所属活动id*/
	private String orgId;/** 卡券所在机构(商家)id */
	private String orgName;
	private String couponId;/** 优惠券id */
	private String createTime;/** 创建时间 */
	private String barUrl;/** 条码图片地址 */
	private String qrUrl;/** 二维码图片地址 */
	private String couponCode;/** 优惠劵code */
	/**
	 * Plain int code that reads 0 until set; setCouponSrc also writes it.
	 */
	private int couponSource;/** 卡券来源 */
	/**
	 * The used flag, the delete flag and status are int codes that read 0 until set; the class
	 * attaches no meaning to their values.
	 */
	private int isUsed;/** 是否已经使用 */
	private String useTime;/** 使用时间 */
	private String couponName;/** 优惠券名字 */
	private String couponImg;/** 优惠券封面图 */
	private String couponDesc;/** 优惠券描述 */
	private String beginUseTime;/** 开始使用时间 */
	private String dayBeginTime;/** 每天开始使用时间 */
	private String dayEndTime;/** 每天结束使用时间 */
	private String endUseTime;/** 结束使用时间 */
	private int maxUseNum;/** 优惠券最大使用次数 */
	
	private int isDelete;/** 删除标记 */
	private int status;
	/**
	 * Boxed Double, so an absent face value stays null instead of 0.0. A caller that unboxes
	 * getMoney() into a double gets a NullPointerException if money was never set.
	 */
	private Double money;/** 面额 */
	private String useArea;/** 使用范围 */
	/**
	 * couponIntro, couponTag, remark and extra hold texts that arrive under the alias names below;
	 * their getters return an empty string when nothing was written.
	 */
	private String couponIntro;
	private String couponTag;
	private int level;
	/**
	 * Holds the coupon type, because setCouponType and getCouponType both go through this field,
	 * so count and coupon type are the same value.
	 */
	private int count;
	private int perLimit;
	private int limitNum;
	private String remark;
	private String extra;

	public String getCouponTag() {
		return this.couponTag == null ? "" : this.couponTag;
	}

	public String getCouponIntro() {
		return this.couponIntro == null ? "" : this.couponIntro;
	}

	public int getPerLimit() {
		return perLimit;
	}

	public int getCount() {
		return count;
	}

	public int getLevel() {
		return level;
	}

	public String getActivityId() {
		return activityId == null ? "" : activityId;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setCouponSource(int couponSource) {
		this.couponSource = couponSource;
	}

	public String getOrgId() {
		return orgId == null ? "" : orgId;
	}

	public void setIsUsed(int isUsed) {
		this.isUsed = isUsed;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName == null ? "" : orgName;
	}

	public void setMaxUseNum(int maxUseNum) {
		this.maxUseNum = maxUseNum;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getCouponId() {
		return couponId == null ? "" : couponId;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCreateTime() {
		return this.createTime == null ? "" : this.createTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getBarUrl() {
		return this.barUrl == null ? "" : this.barUrl;
	}

	public void setLimitNum(int limitNum) {
		this.limitNum = limitNum;
	}

	public void setBarUrl(String barUrl) {
		this.barUrl = barUrl;
	}

	public String getQrUrl() {
		return this.qrUrl == null ? "" : this.qrUrl;
	}

	public void setPerLimit(int perLimit) {
		this.perLimit = perLimit;
	}
	
	public void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}

	public String getCouponCode() {
		return this.couponCode == null ? "" : this.couponCode;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public int getCouponSource() {
		return couponSource;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public int getIsUsed() {
		return isUsed;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getUseTime() {
		return this.useTime == null ? "" : this.useTime;
	}

	public void setCouponImg(String couponImg) {
		this.couponImg = couponImg;
	}

	public String getCouponName() {
		return this.couponName == null ? "" : this.couponName;
	}

	public void setCouponDesc(String couponDesc) {
		this.couponDesc = couponDesc;
	}

	public String getCouponImg() {
		return this.couponImg == null ? "" : this.couponImg;
	}

	public void setBeginUseTime(String beginUseTime) {
		this.beginUseTime = beginUseTime;
	}

	public String getCouponDesc() {
		return this.couponDesc == null ? "" : this.couponDesc;
	}

	public void setDayBeginTime(String dayBeginTime) {
		this.dayBeginTime = dayBeginTime;
	}

	public String getBeginUseTime() {
		return this.beginUseTime == null ? "" : this.beginUseTime;
	}

	public void setDayEndTime(String dayEndTime) {
		this.dayEndTime = dayEndTime;
	}

	public String getDayBeginTime() {
		return this.dayBeginTime == null ? "" : this.dayBeginTime;
	}

	public void setEndUseTime(String endUseTime) {
		this.endUseTime = endUseTime;
	}

	public String getDayEndTime() {
		return this.dayEndTime == null ? "" : this.dayEndTime;
	}

	public void setUseArea(String useArea) {
		this.useArea = useArea;
	}

	public String getEndUseTime() {
		return this.endUseTime == null ? "" : this.endUseTime;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getMaxUseNum() {
		return maxUseNum;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setCouponTag(String couponTag) {
		this.couponTag = couponTag;
	}

	public Double getMoney() {
		return money;
	}

	public void setCouponIntro(String couponIntro) {
		this.couponIntro = couponIntro;
	}

	public String getUseArea() {
		return this.useArea == null ? "" : this.useArea;
	}

	public int getStatus() {
		return status;
	}

	public String getExtra() {
		return this.extra == null ? "" : this.extra;
	}

	public String getRemark() {
		return this.remark == null ? "" : this.remark;
	}

	public int getLimitNum() {
		return limitNum;
	}

	/**
	 * Prints the raw fields, so unset Strings and money show as null. status and every field
	 * declared after useArea are left out.
	 */
	@Override
	public String toString() {
		return "CouponInfo [activityId=" + activityId + ",  orgId=" + orgId
				+ ", orgName=" + orgName + ", couponId=" + couponId
				+ ", createTime=" + createTime + ", barUrl=" + barUrl
				+ ", qrUrl=" + qrUrl + ", couponCode=" + couponCode
				+ ", couponSource=" + couponSource + ", isUsed=" + isUsed
				+ ", useTime=" + useTime + ", couponName=" + couponName
				+ ", couponImg=" + couponImg + ", couponDesc=" + couponDesc
				+ ", beginUseTime=" + beginUseTime + ", dayBeginTime="
				+ dayBeginTime + ", dayEndTime=" + dayEndTime + ", endUseTime="
				+ endUseTime + ", maxUseNum=" + maxUseNum + ", isDelete="
				+ isDelete + ", money=" + money + ", useArea=" + useArea + "]";
	}

	/*
	 * 服务端字段名，与上面的字段同值异名（对应关系同 CouponManageRequest 的解析和 T_CouponInfo
	 * 的列）：couponMinImg=couponIntro，couponSrc=couponSource，couponType=count，distance=extra，
	 * isGetNum=perLimit，labelSale=remark，labelSaleLvl=limitNum，memberCoupon=status，
	 * nominalValue=money，useType=level，useableGoods=couponTag，usedArea=useArea。
	 */
	private String largeImg;

	public String getLargeImg() { return largeImg; }
	/**
	 * Returns couponCode, so callers using the ruleDesc name get the coupon code, or an empty
	 * string when it is unset.
	 */
	public String getRuleDesc() { return getCouponCode(); }
	public void setCouponMinImg(String couponMinImg) { setCouponIntro(couponMinImg); }
	public void setCouponSrc(int couponSrc) { setCouponSource(couponSrc); }
	/**
	 * getCouponType and setCouponType share count; for example, setCouponType(2) makes getCount()
	 * return 2.
	 */
	public int getCouponType() { return getCount(); }
	public void setCouponType(int couponType) { setCount(couponType); }
	/**
	 * distance and labelSale land in extra and remark, which toString does not print.
	 */
	public void setDistance(String distance) { setExtra(distance); }
	/**
	 * isGetNum is stored in perLimit and is read back through getPerLimit; this class has no
	 * getter under the alias name.
	 */
	public void setIsGetNum(int isGetNum) { setPerLimit(isGetNum); }
	public void setLabelSale(String labelSale) { setRemark(labelSale); }
	public void setLabelSaleLvl(int labelSaleLvl) { setLimitNum(labelSaleLvl); }
	/**
	 * memberCoupon is stored in status, the same field getStatus returns.
	 */
	public void setMemberCoupon(int memberCoupon) { setStatus(memberCoupon); }
	/**
	 * Passes the boxed value straight through, so setNominalValue(null) sets money back to null.
	 */
	public void setNominalValue(Double nominalValue) { setMoney(nominalValue); }
	/**
	 * getUseType and setUseType share level, so getLevel() and getUseType() always return the same
	 * number.
	 */
	public int getUseType() { return getLevel(); }
	public void setUseType(int useType) { setLevel(useType); }
	public void setUseableGoods(String useableGoods) { setCouponTag(useableGoods); }
	/**
	 * Stores into useArea; getUseArea then returns that value, or an empty string if null was
	 * passed.
	 */
	public void setUsedArea(String usedArea) { setUseArea(usedArea); }
}
