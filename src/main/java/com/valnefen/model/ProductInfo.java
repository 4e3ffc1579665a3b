/*
 * Holds one product record as fields with getters and setters; it extends BaseModel and is
 * Serializable. Every getter for a String field turns null into "" except getUpdateTime, which
 * returns the field as stored. Two extra getters reuse the time fields for a wallet listing:
 * getOrgName reads updateTime and getSubOrgName reads createTime, so the two behave differently
 * when their field is unset.
 */
package com.valnefen.model;

import java.io.Serializable;

/** 
 *  商品信息
 */
public class ProductInfo  extends BaseModel implements Serializable{
	private String productId;// 商品id
	private String productName;// 商品名称
	private String productImage;// 商品图片
	private int quantity;// 商品份数
	private int status;// 商品状态
	private String description;// 商品描述
	/**
	 * Kept as a String, so getPrice returns the text as given, or "" when unset, and no numeric
	 * parsing happens here.
	 */
	private String price;// 商品价格
	private String unit;// 单位
	private String category;// 商品分类
	private int type;// 商品类型
	private String brand;// 品牌
	private int stock;// 商品库存
	private String origin;// 产地
	private String shopId;// 店铺id
	private String shopName;// 店铺名称
	private String remark;// 备注
	private String updateTime;// 更新时间
	private String createTime;// 创建时间	
	private String expireTime;//过期时间
	
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public String getProductId() {
		return productId == null ? "" : this.productId;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public String getProductName() {
		return productName == null ? "" : this.productName;
	}
	
	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}
	
	public String getProductImage() {
		return productImage == null ? "" : this.productImage;
	}
	
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public int getQuantity() {
		return this.quantity;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getStatus() {
		return this.status;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description == null ? "" : this.description;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getPrice() {
		return price == null ? "" : this.price;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public String getUnit() {
		return unit == null ? "" : this.unit;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getCategory() {
		return category == null ? "" : this.category;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return this.type;
	}
	
	public void setBrand(String brand) {
		this.brand = brand;
	}
	
	public String getBrand() {
		return brand == null ? "" : this.brand;
	}
	
	public void setStock(int stock) {
		this.stock = stock;
	}
	
	public int getStock() {
		return this.stock;
	}
	
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	
	public String getOrigin() {
		return origin == null ? "" : this.origin;
	}
	
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	
	public String getShopId() {
		return shopId == null ? "" : this.shopId;
	}
	
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
	public String getShopName() {
		return shopName == null ? "" : this.shopName;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getRemark() {
		return remark == null ? "" : this.remark;
	}
	
	/**
	 * Also the source for getOrgName, so setting an update time changes the org name read back.
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	/**
	 * Also the source for getSubOrgName, so setting a create time changes the store name read
	 * back.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getCreateTime() {
		return createTime == null ? "" : this.createTime;
	}
	
	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
	
	public String getExpireTime() {
		return expireTime == null ? "" : this.expireTime;
	}

	/*
	 * 钱包流水中 orgName 存于 updateTime、storeName 存于 createTime（同 WalletListRequest 的解析）。
	 */
	public String getUpdateTime() { return updateTime; }
	/**
	 * Example: with updateTime never set this returns null, because getUpdateTime has no null
	 * guard.
	 */
	public String getOrgName() { return getUpdateTime(); }
	/**
	 * Example: with createTime never set this returns "", because getCreateTime maps null to an
	 * empty string.
	 */
	public String getSubOrgName() { return getCreateTime(); }
}
