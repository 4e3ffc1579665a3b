/*
 * Carries card or merchant data as a serializable BaseModel subclass. Most string getters turn
 * null into "", while the int, boolean and Double getters and getExtra and getTag return the
 * stored value as is. The accessors after isEnabled map server-side organisation names onto the
 * same fields, so a value written under one name is read back under its partner. Because each slot
 * is shared, changing the type or null handling of a primary field also changes its alias.
 */
package com.valnefen.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CardDetail extends BaseModel implements Serializable {
	
	private String cardId;
	private String cardUrl;      //卡片url
	private String cardTitle;		//卡片名称
	private String description;		//卡片描述
	private String imageUrl;		//卡片图片地址
	private String startTime;		//开始时间
	private String endTime;			//过期时间
	private String remark;			//备注
	private String shopName;		//商户名称
	/**
	 * Boxed Double, so it can hold null; getPrice returns it unchanged, and unboxing a null result
	 * into a double throws NullPointerException. setDistance writes into this same field.
	 */
	private Double price;		//价格
	private int maxUsage;			//最大使用次数
	private int usedCount;			//已使用次数
	private int remainCount;		//剩余使用次数
	private String ownerName;		//持有者姓名
	private String ownerPhone;		//持有者手机号
	/**
	 * getExtra returns null unchanged rather than "", unlike most string fields here;
	 * setEstablishDate also writes this field.
	 */
	private String extra;	//额外信息
	private int validDays;			//有效期天数
    private int level;              //等级
    private String category;        //分类
    private String subCategory;     //二级分类
    private int score;              //积分
    private int stock;              //库存
    private int sales;              //销量
    private String code;         //分类编码
    private int sortOrder;          //排序号
    /**
     * getTag returns null unchanged rather than "".
     */
    private String tag;             //标签
    /**
     * Primitive boolean, so it is false until setEnabled(true) is called.
     */
    private boolean enabled;          //是否启用

	public String getCardId() {
		return cardId==null?"":cardId;
	}

	public void setMaxUsage(int maxUsage)
	{
		this.maxUsage = maxUsage;
	}

	public void setPrice(Double price)
	{
		this.price = price;
	}

	public void setCardId(String cardId)
	{
		this.cardId = cardId;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getCardUrl() {
		return cardUrl==null?"":cardUrl;
	}

	public void setUsedCount(int usedCount)
	{
		this.usedCount = usedCount;
	}

	public void setCardUrl(String cardUrl)
	{
		this.cardUrl = cardUrl;
	}

	public String getCardTitle() {
		// Falls back to the raw cardUrl field when cardTitle is null or empty, so the result is
		// null if both are unset, whereas getCardUrl would give "". Example: cardTitle "" and
		// cardUrl "Shop A" yields "Shop A".
		return TextUtils.isEmpty(cardTitle)?cardUrl:cardTitle;
	}

	public void setRemainCount(int remainCount)
	{
		this.remainCount = remainCount;
	}

	public void setCardTitle(String cardTitle)
	{
		this.cardTitle = cardTitle;
	}

	public String getDescription() {
		return description==null?"":description;
	}

	public void setValidDays(int validDays)
	{
		this.validDays = validDays;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl==null?"":imageUrl;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getStartTime() {
		return startTime==null?"":startTime;
	}

	public void setScore(int score)
	{
		this.score = score;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime==null?"":endTime;
	}

	public void setStock(int stock)
	{
		this.stock = stock;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public String getRemark() {
		return remark==null?"":remark;
	}

	public void setSales(int sales)
	{
		this.sales = sales;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public String getShopName() {
		return shopName==null?"":shopName;
	}

	public void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	public void setShopName(String shopName)
	{
		this.shopName = shopName;
	}

	public Double getPrice()
	{
		return price;
	}

	public void setOwnerName(String ownerName)
	{
		this.ownerName = ownerName;
	}

	public int getMaxUsage()
	{
		return maxUsage;
	}

	public void setOwnerPhone(String ownerPhone)
	{
		this.ownerPhone = ownerPhone;
	}

	public int getUsedCount()
	{
		return usedCount;
	}

	public String getExtra()
	{
		return extra;
	}

	public void setExtra(String extra)
	{
		this.extra = extra;
	}

	public int getRemainCount()
	{
		return remainCount;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}


	public String getOwnerName() {
		return ownerName==null?"":ownerName;
	}


	public void setSubCategory(String subCategory)
	{
		this.subCategory = subCategory;
	}


	public String getOwnerPhone() {
		return ownerPhone==null?"":ownerPhone;
	}

	public void setCode(String code)
	{
		this.code = code;
	}


	public int getValidDays()
	{
		return validDays;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}


	public int getLevel()
	{
		return level;
	}

	public String getCategory() {
		return category==null?"":category;
	}


	public String getSubCategory() {
		return subCategory==null?"":subCategory;
	}


	public int getStock()
	{
		return stock;
	}



	public int getSales()
	{
		return sales;
	}


	public String getCode() {
		return code==null?"":code;
	}


	public int getSortOrder()
	{
		return sortOrder;
	}

	public String getTag()
	{
		return tag;
	}


	public boolean isEnabled() {
		return enabled;
	}


	
	
	/*
	 * 机构（商家）字段的服务端名称，与上面的字段同值异名（对应关系同 StoreListTask 的解析和
	 * T_Org 的列）：orgId=cardId，orgName=cardUrl，shortName=cardTitle，logoImg=endTime，
	 * orgPhone=imageUrl，createTime=ownerPhone，email=startTime，address=category，
	 * defaultCardImg=subCategory，distance=price，ecType=sortOrder，establishDate=extra，
	 * isContract=maxUsage，memberSystem=level，lastNearestShop=shopName，newActivity=remark，
	 * orgCode=description，status=validDays，totalPoint=ownerName，couponsCount=remainCount，
	 * unreadCount=usedCount。
	 */
	public String getOrgId() { return getCardId(); }
	/**
	 * Writes cardId, so getOrgId and getCardId return the same value, with an unset id read back
	 * as "".
	 */
	public void setOrgId(String orgId) { setCardId(orgId); }
	public String getOrgName() { return getCardUrl(); }
	public void setOrgName(String orgName) { setCardUrl(orgName); }
	/**
	 * Goes through getCardTitle, so an empty short name falls back to the value stored by
	 * setOrgName.
	 */
	public String getShortName() { return getCardTitle(); }
	public void setShortName(String shortName) { setCardTitle(shortName); }
	/**
	 * Reads endTime, so logoImg and the expiry time share one slot; whichever setter runs last
	 * wins.
	 */
	public String getLogoImg() { return getEndTime(); }
	public void setLogoImg(String logoImg) { setEndTime(logoImg); }
	public void setOrgPhone(String orgPhone) { setImageUrl(orgPhone); }
	public void setCreateTime(String createTime) { setOwnerPhone(createTime); }
	public void setEmail(String email) { setStartTime(email); }
	public void setAddress(String address) { setCategory(address); }
	public void setDefaultCardImg(String defaultCardImg) { setSubCategory(defaultCardImg); }
	/**
	 * The distance lands in the boxed price field; passing null leaves getPrice returning null.
	 */
	public void setDistance(Double distance) { setPrice(distance); }
	public void setEcType(int ecType) { setSortOrder(ecType); }
	public void setEstablishDate(String establishDate) { setExtra(establishDate); }
	public void setIsContract(int isContract) { setMaxUsage(isContract); }
	/**
	 * Reads maxUsage, the slot that setIsContract writes, so the bind flag is whatever int
	 * isContract carried.
	 */
	public int getBindFlag() { return getMaxUsage(); }
	public void setMemberSystem(int memberSystem) { setLevel(memberSystem); }
	/**
	 * Reads level, the slot that setMemberSystem fills.
	 */
	public int getApplyFlag() { return getLevel(); }
	public void setLastNearestShop(String lastNearestShop) { setShopName(lastNearestShop); }
	public void setNewActivity(String newActivity) { setRemark(newActivity); }
	public void setOrgCode(String orgCode) { setDescription(orgCode); }
	public void setStatus(int status) { setValidDays(status); }
	/**
	 * Returns ownerName with null mapped to "", the same value setTotalPoint stored.
	 */
	public String getTotalPoint() { return getOwnerName(); }
	public void setTotalPoint(String totalPoint) { setOwnerName(totalPoint); }
	public void setCouponsCount(int couponsCount) { setRemainCount(couponsCount); }
	/**
	 * Reads usedCount, which setUnreadCount and setUsedCount both write.
	 */
	public int getUnReadNum() { return getUsedCount(); }
	public void setUnreadCount(int unreadCount) { setUsedCount(unreadCount); }
}
