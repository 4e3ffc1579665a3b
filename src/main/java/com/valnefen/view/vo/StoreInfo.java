/*
 * Holds one store's details as plain strings, with a getter and setter for each field and no
 * checks on what is stored. Only getActivityCon replaces null, returning an empty string; every
 * other getter returns its field exactly as set, null included. The class is Serializable with a
 * fixed serialVersionUID, so instances can be written out and read back, and toString prints every
 * field for logging.
 */
package com.valnefen.view.vo;

import java.io.Serializable;

public class StoreInfo implements Serializable {
	/**
	 * Kept at 1 so serialized forms stay compatible with this class; changing it makes instances
	 * written earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String storeId;
	// | s | String | 门店ID
	private String storeName;
	// | s | String | 门店名称
	
	private String activityCon;
	// | o | String | 活动内容
	
	private String orgId;
	// | o | String | 机构ID
	private String logoUrl;
	// | o | String | Logo地址
	private String phone;
	// | s | String | 联系电话
	private String qrUrl;
	// | s | String | 二维码地址
	private String storeAddress;
	// | s | String | 门店地址
	private String openTime;
	// | s | String | 营业时间
	private String closeTime;
	// | s | String | 停业时间(*)
	private String email;
	private String label;
	// | s | String | 门店简介
	private String description;
	// | s | String | 门店详介
	private String latitude;
	// | o | String | 纬度
	private String longitude;
	// | o | String | 经度
	
	private String distance;
	// | o | String | 门店距离
	
	public String getActivityCon() {
		// Turns a null activity into an empty string so callers can display or concatenate it
		// without a null check. A value set to null through setActivityCon still reads back as "".
		return activityCon==null?"":activityCon;
	}
	public String getCloseTime() {
		return closeTime;
	}
	public String getDescription() {
		return description;
	}
	public String getDistance() {
		return distance;
	}
	public String getEmail() {
		return email;
	}
	
	public String getLabel() {
		return label;
	}
	/**
	 * Coordinates are stored and returned as strings with no parsing or range check, so callers
	 * that need numbers must parse them and handle null.
	 */
	public String getLatitude() {
		return latitude;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getOpenTime() {
		return openTime;
	}
	public String getOrgId() {
		return orgId;
	}
	
	public String getPhone() {
		return phone;
	}
	public String getQrUrl() {
		return qrUrl;
	}
	public String getStoreAddress() {
		return storeAddress;
	}
	public String getStoreId() {
		return storeId;
	}
	public String getStoreName() {
		return storeName;
	}
	
	

	/**
	 * Stores the value as given, null included; the empty-string default is applied only when
	 * reading through getActivityCon.
	 */
	public void setActivityCon(String activityCon) {
		this.activityCon = activityCon;
	}
	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}
	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}	
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	@Override
	public String toString() {
		// Reads the fields directly rather than through the getters, so a null activityCon prints
		// as null here while getActivityCon returns an empty string.
		return "StoreInfo [storeId=" + storeId + ", storeName=" + storeName
				+ ", activityCon=" + activityCon + ", orgId=" + orgId
				+ ", logoUrl=" + logoUrl + ", phone=" + phone + ", qrUrl="
				+ qrUrl + ", storeAddress=" + storeAddress + ", openTime="
				+ openTime + ", closeTime=" + closeTime + ", email=" + email
				+ ", label=" + label + ", description=" + description
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", distance=" + distance + "]";
	}
	
	

}
