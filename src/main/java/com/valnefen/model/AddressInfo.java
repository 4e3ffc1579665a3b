/*
 * Holds one delivery-address record as fields with getters and setters; it is Serializable but,
 * unlike the other models here, has no base class. Most String getters map null to "", but
 * getRemark, getTag and getExtra return the field unchanged. The alias methods at the end reuse
 * these fields under server names, so latitude, longitude and stores come back as possible nulls
 * through tag, remark and extra. toString builds its text from the null-guarding getters and
 * leaves out selected, score, remark, tag and extra.
 */
package com.valnefen.model;

import java.io.Serializable;

/**   
 * 收货地址信息
 */
public class AddressInfo implements Serializable {
	
	private String account; //用户名称
	private String name; //真实姓名
	private String addressLabel;//自定义标签
	private String phone; //手机号码
	private String addressId; //收货地址编号
	private String city; //城市编号
	private String area; //区域编号
	private String province; //省份ID
	private String postcode; //邮编
	private String address; //详细地址
	private int isDef; //是否默认收货地址
	private String updateTime; //最后更新时间
	private String remark; //备注
	private String tag;//标签
	private String extra;//预留字段
	private double score;//评分
	/**
	 * Not filled by any alias and not included in toString; it changes only through setSelected.
	 */
	private boolean selected;

	public void setScore(double score) {
		this.score = score;
	}

	public void setIsDef(int isDef) {
		this.isDef = isDef;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public boolean isSelected() {
		return selected;
	}
	public String getAccount() {
		return account == null ? "" : account;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone == null ? "" : phone;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getAddressId() {
		return addressId == null ? "" : addressId;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city == null ? "" : city;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea() {
		return area == null ? "" : area;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province == null ? "" : province;
	}

	
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPostcode() {
		return postcode == null ? "" : postcode;
	}

	
	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address == null ? "" : address;
	}
	
	
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getIsDef() {
		return isDef;
	}

	public void setAddressLabel(String addressLabel) {
		this.addressLabel = addressLabel;
	}

	public String getUpdateTime() {
		return updateTime == null ? "" : updateTime;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddressLabel() {
		return addressLabel == null ? "" : addressLabel;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getRemark() {
		return remark;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getTag() {
		return tag;
	}

	public String getExtra() {
		return extra;
	}

	public double getScore() {
		return score;
	}

	/**
	 * Uses the getters, so unset fields print as empty text rather than null, while isDef is
	 * printed as its raw int.
	 */
	@Override
	public String toString() {
		return "AddressInfo [account=" + getAccount() + ", name=" + getName()
			+ ", addressLabel=" + getAddressLabel() 
			+ ", phone=" + getPhone() + ", aId=" + getAddressId()
			+ ", city=" + getCity() + ", area=" + getArea()
			+ ", province=" + getProvince() + ", postcode=" + getPostcode()
			+ ", address=" + getAddress() + ", isDef="
			+ isDef + ", updateTime=" + getUpdateTime() + "]";
	}

	/*
	 * 服务端字段名（PageJsonSpell/TicketRequest），与上面的字段同值异名：accountId=account，
	 * recipient=name，mobilephone=phone，streetAddress=address，isDefault=isDef，
	 * modifyTime=updateTime，latitude=tag，longitude=remark，stores=extra。
	 */
	public String getAccountId() { return getAccount(); }
	public void setAccountId(String accountId) { setAccount(accountId); }
	public String getRecipient() { return getName(); }
	public void setRecipient(String recipient) { setName(recipient); }
	/**
	 * Also writes name, so it overwrites whatever setName or setRecipient stored.
	 */
	public void setProductName(String name) { setName(name); }
	public String getMobilephone() { return getPhone(); }
	public void setMobilephone(String mobilephone) { setPhone(mobilephone); }
	/**
	 * Stores its argument in phone, replacing any mobile number set through setPhone or
	 * setMobilephone.
	 */
	public void setProductImage(String phone) { setPhone(phone); }
	public String getStreetAddress() { return getAddress(); }
	public void setStreetAddress(String streetAddress) { setAddress(streetAddress); }
	/**
	 * Returns isDef, or 0 when unset; with no matching setter here, the value is filled through
	 * setIsDef.
	 */
	public int getIsDefault() { return getIsDef(); }
	public String getModifyTime() { return getUpdateTime(); }
	public void setModifyTime(String modifyTime) { setUpdateTime(modifyTime); }
	/**
	 * Reads tag through getTag, which has no null guard, so an unset latitude gives null, not "".
	 */
	public String getLatitude() { return getTag(); }
	public void setLatitude(String latitude) { setTag(latitude); }
	/**
	 * Reads remark, so it shares storage with setRemark and may return null.
	 */
	public String getLongitude() { return getRemark(); }
	public void setLongitude(String longitude) { setRemark(longitude); }
	/**
	 * Reads extra and may return null.
	 */
	public String getStores() { return getExtra(); }
	public void setStores(String stores) { setExtra(stores); }
}
