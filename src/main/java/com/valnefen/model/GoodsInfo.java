/*
 * Models one product in a Serializable bean extending BaseModel: its pricing strings, points,
 * images, stock and sales counters, label and display texts. The first half stores each field with
 * a plain setter and a getter that mostly turns null into an empty string. The second half is an
 * alias layer that forwards server and UI field names to those base accessors. Many
 * unrelated-looking names therefore share one stored field, and the last setter called for a field
 * decides what every getter reading that field returns. Int fields read 0 until set, except
 * orderLimit, which starts at -1.
 */
package com.valnefen.model;

import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.LabelInfo;

import java.io.Serializable;

/**
 *
 *商品
 */
public class GoodsInfo extends BaseModel implements Serializable {
	
	private String activityId;/** 所属活动id */
	private String goodsBrand;/** 商品品牌 */
	/**
	 * Point values are ints stored as given, 0 until set.
	 */
	private int givePoints;/** 赠送积分*/
	private String goodsDes;/** 商品描述*/
	private int coverimgHeight;/*封面图高*/
	private String goodsId;/** 商品id*/
	private String imgUrl;/** 商品进图地址*/
	private String goodsName;/** 商品名*/
	private int producNum;/**商品可购买数量*/
	/**
	 * Prices are kept as strings as received, so nothing here parses or rounds them, and an unset
	 * price reads as an empty string.
	 */
	private String rebatePrice;/** 商品回扣现金*/
	private String pointsPrice;/** 商品回扣积分*/
	private String unitPrice;/** 商品现金价格单价*/
	private String sku;/** 商品sku*/
	private String goodscategoryId;/** 所属类型id*/
	private String couponCode;/** 商品券码*/
	private String couponBarUrl;/** 商品券码条形码*/
	private String imgDes;/** 商品描述图片*/
	private int praiseTimes;/** 商品赞次数*/
	private int maxOrderNum;/** 每笔订单最大限额*/
	private String addTime;/** 添加商品时间*/
	private int coverimgWidth;/** 商品图片宽 */
	/**
	 * The fields from barCode down have no comments of their own, and the alias methods at the end
	 * largely reuse them under different names; for example, tagLine holds orgId, remark holds
	 * storeId and unit holds the detail text.
	 */
	private String barCode;
	private String brandLogo;
	private String promoText;
	private String tagLine;
	private String remark;
	private String spec;
	private String origin;
	private String unit;
	private String validDate;
	private String expireDate;
	private long expireTimestamp;
	private String subTitle;
	private String storeName;
	private String specText;
	/**
	 * Held by reference and returned as is, so getLabel() is null until setLabel or setLabelInfo
	 * runs.
	 */
	private LabelInfo label;
	private int shelfDays;
	private int maxBuy;
	private int sales;
	private int priority;
	/**
	 * Starts at -1 rather than 0, so an instance that never received setOrderLimit or setStockNum
	 * can be told apart from one whose limit was set to 0.
	 */
	private int orderLimit=-1;
	private String posterUrl;
	private int totalStock;
	private String stockInfo;
	private String shippingNote;
	private int rating;
	private int soldCount;
	private String shareText;
	private int weight;
	
	public String getSubTitle() {
		return (this.subTitle == null) ? "" : this.subTitle;
	}

	public void setStockInfo(String stockInfo) {
		this.stockInfo = stockInfo;
	}

	public String getBarCode() {
		return this.barCode == null ? "" : this.barCode;
	}

	public void setShippingNote(String shippingNote) {
		this.shippingNote = shippingNote;
	}

	public LabelInfo getLabel() {
		return label;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getSpecText() {
		return this.specText == null ? "" : this.specText;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getStoreName() {
		return this.storeName == null ? "" : this.storeName;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getPosterUrl() {
		return this.posterUrl == null ? "" : this.posterUrl;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPromoText() {
		return (this.promoText == null) ? "" : this.promoText;
	}

	public String getValidDate() {
		return (this.validDate == null) ? "" : this.validDate;
	}

	public String getExpireDate() {
		return (this.expireDate == null) ? "" : this.expireDate;
	}

	public long getExpireTimestamp() {
		return this.expireTimestamp;
	}
	
	public String getSpec() {
		return (this.spec == null) ? "" : this.spec;
	}
	
	public String getBrandLogo() {
		return (this.brandLogo == null) ? "" : this.brandLogo;
	}

	public String getStockInfo() {
		return (this.stockInfo == null) ? "" : this.stockInfo;
	}

	public String getShippingNote() {
		return (this.shippingNote == null) ? "" : this.shippingNote;
	}

	public int getSoldCount() {
		return this.soldCount;
	}

	public String getShareText() {
		return (this.shareText == null) ? "" : this.shareText;
	}

	public int getWeight() {
		return this.weight;
	}

	public int getTotalStock() {
		return this.totalStock;
	}

	/**
	 * Returns the raw field, so unlike the getters around it, this one yields null when origin was
	 * never set.
	 */
	public String getOrigin() {
		return this.origin;
	}

	public int getOrderLimit() {
		return this.orderLimit;
	}

	public int getRating() {
		return this.rating;
	}

	public String getRemark() {
		return (this.remark == null) ? "" : this.remark;
	}

	public String getActivityId() {
		return this.activityId == null ? "" : this.activityId;
	}

	public void setLabel(LabelInfo label) {
		this.label = label;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setGivePoints(int givePoints) {
		this.givePoints = givePoints;
	}

	public void setExpireTimestamp(long expireTimestamp) {
		this.expireTimestamp = expireTimestamp;
	}

	public String getGoodsBrand() {
		return this.goodsBrand == null ? "" : this.goodsBrand;
	}

	public void setProducNum(int producNum) {
		this.producNum = producNum;
	}

	public void setGoodsBrand(String goodsBrand) {
		this.goodsBrand = goodsBrand;
	}

	public int getGivePoints() {
		return givePoints;
	}

	public void setPraiseTimes(int praiseTimes) {
		this.praiseTimes = praiseTimes;
	}

	public void setGoodsDes(String goodsDes) {
		this.goodsDes = goodsDes;
	}

	public String getGoodsDes() {
		return goodsDes == null ? "" : this.goodsDes;
	}

	public void setMaxOrderNum(int maxOrderNum) {
		this.maxOrderNum = maxOrderNum;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsId() {
		return this.goodsId == null ? "" : this.goodsId;
	}

	public void setCoverimgWidth(int coverimgWidth) {
		this.coverimgWidth = coverimgWidth;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return this.imgUrl == null ? "" : this.imgUrl;
	}

	public void setCoverimgHeight(int coverimgHeight) {
		this.coverimgHeight = coverimgHeight;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsName() {
		return (this.goodsName == null) ? "" : this.goodsName;
	}

	public void setShelfDays(int shelfDays) {
		this.shelfDays = shelfDays;
	}

	public void setRebatePrice(String rebatePrice) {
		this.rebatePrice = rebatePrice;
	}

	public int getProducNum() {
		return producNum;
	}

	public void setMaxBuy(int maxBuy) {
		this.maxBuy = maxBuy;
	}

	public void setPointsPrice(String pointsPrice) {
		this.pointsPrice = pointsPrice;
	}

	public String getRebatePrice() {
		return this.rebatePrice == null ? "" : this.rebatePrice;
	}

	public void setSales(int sales) {
		this.sales = sales;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getPointsPrice() {
		return this.pointsPrice == null ? "" : this.pointsPrice;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	/**
	 * Uses StringUtils.isEmpty instead of a plain null check: it returns an empty string when that
	 * check holds and the stored price otherwise. getOriginalPrice reads through here.
	 */
	public String getUnitPrice() {
		return StringUtils.isEmpty(this.unitPrice) ? "" : this.unitPrice;
	}

	public void setSoldCount(int soldCount) {
		this.soldCount = soldCount;
	}

	public void setGoodscategoryId(String goodscategoryId) {
		this.goodscategoryId = goodscategoryId;
	}

	public String getSku() {
		return this.sku == null ? "" : this.sku;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getGoodscategoryId() {
		return this.goodscategoryId == null ? "" : this.goodscategoryId;
	}

	public void setTotalStock(int totalStock) {
		this.totalStock = totalStock;
	}

	public void setCouponBarUrl(String couponBarUrl) {
		this.couponBarUrl = couponBarUrl;
	}

	public String getCouponCode() {
		return this.couponCode == null ? "" : this.couponCode;
	}

	public void setOrderLimit(int orderLimit) {
		this.orderLimit = orderLimit;
	}

    public void setImgDes(String imgDes) {
		this.imgDes = imgDes;
	}

	public String getCouponBarUrl() {
		return this.couponBarUrl == null ? "" : this.couponBarUrl;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}
    
    public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getImgDes() {
		return imgDes == null ? "" : this.imgDes;
	}

	public void setTagLine(String tagLine) {
		this.tagLine = tagLine;
	}

	public int getPraiseTimes() {
		return praiseTimes;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public int getMaxOrderNum() {
		return maxOrderNum;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getAddTime() {
		return this.addTime == null ? "" : this.addTime;
	}

	public void setSpecText(String specText) {
		this.specText = specText;
	}

	public int getCoverimgWidth() {
		return coverimgWidth;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public int getCoverimgHeight() {
		return coverimgHeight;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public int getShelfDays() {
		return shelfDays;
	}

	public void setPromoText(String promoText) {
		this.promoText = promoText;
	}

	public int getMaxBuy() {
		return maxBuy;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public int getSales() {
		return sales;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public int getPriority() {
		return priority;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getTagLine() {
		return this.tagLine == null ? "" : this.tagLine;
	}

	public void setBrandLogo(String brandLogo) {
		this.brandLogo = brandLogo;
	}

	/**
	 * Prints the raw fields, so unset Strings show as null. It stops at coverimgHeight; the fields
	 * declared after it, such as barCode, label and the counters, are not shown.
	 */
	@Override
	public String toString() {
		return "GoodsInfo [activityId=" + activityId + ", goodsBrand="
				+ goodsBrand + ", givePoints=" + givePoints + ", goodsDes="
				+ goodsDes + ", goodsId=" + goodsId + ", imgUrl=" + imgUrl
				+ ", goodsName=" + goodsName + ", producNum=" + producNum
				+ ", rebatePrice=" + rebatePrice + ", pointsPrice="
				+ pointsPrice + ", unitPrice=" + unitPrice + ", sku=" + sku
				+ ", goodscategoryId=" + goodscategoryId + ", couponCode="
				+ couponCode + ", couponBarUrl=" + couponBarUrl + ", imgDes="
				+ imgDes + ", praiseTimes=" + praiseTimes + ", maxOrderNum="
				+ maxOrderNum + ", addTime=" + addTime + ", coverimgWidth="
				+ coverimgWidth + ", coverimgHeight=" + coverimgHeight + "]";
	}

	public String getUnit() {
		return this.unit == null ? "" : this.unit;
	}

	/*
	 * 服务端/界面使用的字段名，与上面的字段同值异名（对应关系同 ProductsRequest 的解析和
	 * T_GoodsInfo 的列）：orgId=tagLine，storeId=remark，isFavor/isCollected=maxBuy，
	 * labelSale=shippingNote，labelSaleLvl=soldCount，detail=unit，favorTime=subTitle 等。
	 */
	private String orgName;

	/**
	 * getOrgId and setOrgId use tagLine, so the organisation id and the tag line are one value;
	 * for example, setOrgId("o1") makes getTagLine() return "o1".
	 */
	public String getOrgId() { return getTagLine(); }
	public void setOrgId(String orgId) { setTagLine(orgId); }
	public void setStoreId(String storeId) { setRemark(storeId); }
	public String getOrgName() { return orgName; }
	/**
	 * The product-name aliases share goodsName: setProductName writes it, and getName reads it
	 * through getGoodsName, which gives an empty string when it is unset.
	 */
	public void setProductName(String productName) { setGoodsName(productName); }
	public String getName() { return getGoodsName(); }
	public void setBrand(String brand) { setGoodsBrand(brand); }
	public void setBriefDesc(String briefDesc) { setGoodsDes(briefDesc); }
	public void setProductCategoryId(String productCategoryId) { setGoodscategoryId(productCategoryId); }
	public void setProductImg(String productImg) { setImgUrl(productImg); }
	/**
	 * Reads the same imgUrl that setProductImg writes.
	 */
	public String getImageUrl() { return getImgUrl(); }
	/**
	 * Retail price maps to unitPrice and sale price to rebatePrice, so getOriginalPrice returns
	 * the retail price and getPrice returns the sale price. For example, setRetailPrice("20") and
	 * setSalePrice("15") give getOriginalPrice() "20" and getPrice() "15".
	 */
	public void setRetailPrice(String retailPrice) { setUnitPrice(retailPrice); }
	public String getOriginalPrice() { return getUnitPrice(); }
	public void setSalePrice(String salePrice) { setRebatePrice(salePrice); }
	public String getPrice() { return getRebatePrice(); }
	/**
	 * Each of setMarketPrice, setDiscountAmount, setDistance, setBeginTime, setEndTime,
	 * setPackingSpec and setOriginPlace stores into a field named for something else: brandLogo,
	 * stockInfo, specText, storeName, posterUrl, promoText and validDate. These values are read
	 * back through those base getters.
	 */
	public void setMarketPrice(String marketPrice) { setBrandLogo(marketPrice); }
	public void setDiscountAmount(String discountAmount) { setStockInfo(discountAmount); }
	public void setDistance(String distance) { setSpecText(distance); }
	public void setBeginTime(String beginTime) { setStoreName(beginTime); }
	public void setEndTime(String endTime) { setPosterUrl(endTime); }
	public void setPackingSpec(String packingSpec) { setPromoText(packingSpec); }
	public void setOriginPlace(String originPlace) { setValidDate(originPlace); }
	/**
	 * getDetail and getDescribe both read unit, so they always return the same text: the value
	 * last given to setDetail or setUnit, or an empty string.
	 */
	public String getDetail() { return getUnit(); }
	public void setDetail(String detail) { setUnit(detail); }
	public String getDescribe() { return getUnit(); }
	/**
	 * The update time goes into expireTimestamp unchanged as a long, and getExpireTimestamp
	 * returns it.
	 */
	public void setUpdateTime(long updateTime) { setExpireTimestamp(updateTime); }
	/**
	 * setIsFavor and setIsCollected both write maxBuy, and getIsCollected reads it; for example,
	 * setIsFavor(1) followed by setIsCollected(0) leaves getIsCollected() and getMaxBuy() at 0.
	 */
	public void setIsFavor(int isFavor) { setMaxBuy(isFavor); }
	public int getIsCollected() { return getMaxBuy(); }
	public void setIsCollected(int isCollected) { setMaxBuy(isCollected); }
	/**
	 * setFavorTime, setFavTime and setCollectTime all write subTitle, so getFavorTime returns
	 * whichever of them came last, or an empty string.
	 */
	public String getFavorTime() { return getSubTitle(); }
	public void setFavorTime(String favorTime) { setSubTitle(favorTime); }
	public void setFavTime(String favTime) { setSubTitle(favTime); }
	public void setCollectTime(String collectTime) { setSubTitle(collectTime); }
	/**
	 * setCommendCount and setFavNum share praiseTimes, and setShareNum writes shelfDays.
	 */
	public void setCommendCount(int commendCount) { setPraiseTimes(commendCount); }
	public void setFavNum(int favNum) { setPraiseTimes(favNum); }
	public void setShareNum(int shareNum) { setShelfDays(shareNum); }
	/**
	 * getLabelSale and getLabelName both read shippingNote, so the label name is the label-sale
	 * text.
	 */
	public String getLabelSale() { return getShippingNote(); }
	public void setLabelSale(String labelSale) { setShippingNote(labelSale); }
	public String getLabelName() { return getShippingNote(); }
	/**
	 * The three label-level getters and the two label-level setters all use soldCount; for
	 * example, setLabelSaleLvl(3) makes getLabelLevel(), getLabelSaleLevel() and getSoldCount()
	 * return 3.
	 */
	public int getLabelSaleLvl() { return getSoldCount(); }
	public void setLabelSaleLvl(int labelSaleLvl) { setSoldCount(labelSaleLvl); }
	public int getLabelSaleLevel() { return getSoldCount(); }
	public void setLabelSaleLevel(int labelSaleLevel) { setSoldCount(labelSaleLevel); }
	public int getLabelLevel() { return getSoldCount(); }
	/**
	 * Stores the same LabelInfo reference into label, which getLabel returns.
	 */
	public void setLabelInfo(LabelInfo labelInfo) { setLabel(labelInfo); }
	/**
	 * The coupon id lives in shareText, so getCouponId returns an empty string when it is unset.
	 */
	public String getCouponId() { return getShareText(); }
	public void setCouponId(String couponId) { setShareText(couponId); }
	/**
	 * Coupon type and coupon status are the same stored value, totalStock.
	 */
	public int getCouponType() { return getTotalStock(); }
	public void setCouponType(int couponType) { setTotalStock(couponType); }
	public int getCouponStatus() { return getTotalStock(); }
	/**
	 * memberCoupon is stored in weight.
	 */
	public void setMemberCoupon(int memberCoupon) { setWeight(memberCoupon); }
	/**
	 * Overwrites orderLimit, so after setStockNum(5), getOrderLimit() returns 5 instead of the
	 * initial -1.
	 */
	public void setStockNum(int stockNum) { setOrderLimit(stockNum); }
	/**
	 * saleNum is stored in rating and read back by getRating.
	 */
	public void setSaleNum(int saleNum) { setRating(saleNum); }

}
