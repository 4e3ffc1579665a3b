/*
 * Holds one advertisement record as fields with getters and setters; it extends BaseModel and is
 * Serializable. The String getters return "" for a null field, except getRemark and getExtra,
 * which return the field as is, and the int getters return 0 when unset. The alias setters at the
 * end write into existing fields, so setStoreId and setExtra share extra, and setUrl and
 * setLinkUrl share linkUrl. toString prints the raw field values, so unset strings show as null
 * there.
 */
package com.valnefen.model;

import java.io.Serializable;

/** 
 *  广告信息
 */
public class AdInfo extends BaseModel implements Serializable {
	private String adId;// 广告id
	private String adTitle;// 广告标题
	private int adType;// 广告类型 
	private String beginTime;// 开始时间
	private String endTime;// 结束时间
	private String imgUrl;// 图片地址
	private String imgDesc;// 图片描述
	private int imgWidth;// 图片宽度
	private int imgHeight;// 图片高度
	private int contentType;// 内容类型
	private String linkUrl;// 链接地址
	private int status;// 状态
	private int weight;// 权重
	private int sort;// 排序
	
	private String orgId;// 机构编号
	private String activityId;// 活动id
	private String productId;// 商品id
	private String couponId;// 优惠券id
	
	private int priority;// 优先级
	
	/**
	 * Stays false until setEnabled runs, and toString does not print it.
	 */
	private boolean enabled;// 是否启用
	private int clickType;// 点击方式
	private String remark;// 备注
	private String extra;// 扩展字段
	private String updateTime;// 更新时间


	public void setAdType(int ad_type) {
		this.adType = ad_type;
	}
	
	public void setAdId(String ad_id) {
		this.adId = ad_id;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getAdId() {
		return adId == null ? "" : this.adId;
	}

	public String getAdTitle() {
		return adTitle == null ? "" : adTitle;
	}

	public void setImgWidth(int img_width) {
		this.imgWidth = img_width;
	}

	public void setAdTitle(String ad_title) {
		this.adTitle = ad_title;
	}

	public int getAdType() {
		return this.adType;
	}

	public void setImgHeight(int img_height) {
		this.imgHeight = img_height;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getBeginTime() {
		return beginTime == null ? "" : this.beginTime;
	}

	public void setContentType(int content_type) {
		this.contentType = content_type;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return endTime == null ? "" : this.endTime;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setImgUrl(String img_url) {
		this.imgUrl = img_url;
	}

	public String getImgUrl() {
		return imgUrl == null ? "" : this.imgUrl;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setImgDesc(String img_desc) {
		this.imgDesc = img_desc;
	}

	public String getImgDesc() {
		return imgDesc == null ? "" : this.imgDesc;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setLinkUrl(String link_url) {
		this.linkUrl = link_url;
	}

	public int getImgWidth() {
		return this.imgWidth;
	}

	public void setClickType(int click_type) {
		this.clickType = click_type;
	}
	
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public int getImgHeight() {
		return this.imgHeight;
	}
	
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public int getContentType() {
		return this.contentType;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getLinkUrl() {
		return linkUrl == null ? "" : this.linkUrl;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public int getWeight() {
		return this.weight;
	}
	
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getOrgId() {
		return orgId == null ? "" : this.orgId;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getActivityId() {
		return activityId == null ? "" : this.activityId;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getProductId() {
		return productId == null ? "" : this.productId;
	}

	public String getCouponId() {
		return couponId == null ? "" : this.couponId;
	}

	public int getSort() {
		return this.sort;
	}

	public int getPriority() {
		return this.priority;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getClickType() {
		return clickType;
	}
	
	/**
	 * Leaves out sort, priority, enabled, clickType, remark and extra, and prints fields directly
	 * rather than through the null-guarding getters.
	 */
	@Override
	public String toString() {
		return "ADInfo [ad_id=" + adId + ", ad_title=" + adTitle + ", ad_type=" + adType 
				+ ", begin_time=" + beginTime + ", end_time=" + endTime + ", img_url="
				+ imgUrl + ", img_desc=" + imgDesc + ", img_width=" + imgWidth + ", img_height=" + imgHeight 
				+ ", content_type=" + contentType + ", link_url=" + linkUrl + ", status=" + status
				+ ", weight=" + weight + ", orgId=" + orgId + ", activity_id=" + activityId
				+ ", product_id=" + productId + ", coupon_id=" + couponId + ", update_Time=" + updateTime + "]";
	}

	/**
	 * Unlike most String getters in this class, this returns null when remark is unset.
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * May return null; setStoreId writes this same field.
	 */
	public String getExtra() {
		return extra;
	}
	/*
	 * 服务端字段名（同 AdInfoRequest 的解析）：activityType=clickType，goodsId=productId，
	 * storeId=extra，url=linkUrl。
	 */
	public void setActivityType(int activityType) { setClickType(activityType); }
	/**
	 * Writes productId, so getProductId returns the goods id, or "" if neither setter has run.
	 */
	public void setGoodsId(String goodsId) { setProductId(goodsId); }
	/**
	 * Shares extra with setExtra; getExtra then returns the store id and can be null.
	 */
	public void setStoreId(String storeId) { setExtra(storeId); }
	/**
	 * Shares linkUrl with setLinkUrl, so the later call decides what getLinkUrl returns.
	 */
	public void setUrl(String url) { setLinkUrl(url); }
}
