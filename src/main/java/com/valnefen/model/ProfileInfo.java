/*
 * Stores a user profile in a Serializable bean: identity, contact, address and location fields.
 * Every String getter returns an empty string for null. Two extra getters at the end read existing
 * fields under other names: getCity returns cityName and getOrgId returns remark.
 */
package com.valnefen.model;

import java.io.Serializable;

public class ProfileInfo implements Serializable {
	private String avatarUrl;
	private String nickName;
	private String createTime;
	private String remark;
	private String zipCode;

	/**
	 * Each personal field from realName down has a getter that maps null to an empty string, while
	 * its setter stores the value as given, including null.
	 */
	private String realName;
	private String gender;
	private String birthday;
	private String idCard;
	private String mobile;
	private String email;
	private String address;
	private String province;
	private String cityName;
	private String extraInfo;

	public String getRealName() {
		return this.realName == null ? "" : this.realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getGender() {
		return this.gender == null ? "" : this.gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return this.birthday == null ? "" : this.birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIdCard() {
		return this.idCard == null ? "" : this.idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getMobile() {
		return this.mobile == null ? "" : this.mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return this.email == null ? "" : this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return this.address == null ? "" : this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return this.province == null ? "" : this.province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCreateTime() {
		return this.createTime == null ? "" : this.createTime;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getRemark() {
		return this.remark == null ? "" : this.remark;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getExtraInfo() {
		return extraInfo == null ? "" : extraInfo;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/** 推广页：cityName 存 promotionBriefDesc，remark 存 orgId（见 ConfigHandler 的解析） */
	public String getCity() {
		// Reads cityName directly, returning the value setCityName stored, or an empty string when
		// it is unset.
		return this.cityName == null ? "" : this.cityName;
	}

	/**
	 * Delegates to getRemark, so the org id and the remark are one stored value; for example,
	 * setRemark("o1") makes getOrgId() return "o1", and an unset remark yields an empty string.
	 */
	public String getOrgId() {
		return getRemark();
	}
}
