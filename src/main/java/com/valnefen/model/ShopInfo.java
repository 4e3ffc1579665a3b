/*
 * Holds a store's identity, contact details, coordinates and distance. It neither implements
 * Serializable nor extends BaseModel. String getters map null to "", and the three doubles default
 * to 0.0, so unset coordinates read the same as a real location at 0,0.
 */
package com.valnefen.model;

public class ShopInfo{

	private String storeId;
	private String storeName;
	private String orgId;
	private String logoUrl;
	private String phone;
	private String qrUrl;
	private String storeAddress;
	private String email;
	private double latitude;
	private double longitude;
	/**
	 * Stored as given; nothing in this class computes it from latitude and longitude or fixes its
	 * unit.
	 */
	private double distance;
	
	public String getStoreId() {
		return storeId==null?"":storeId;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName==null?"":storeName;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getOrgId() {
		return orgId==null?"":orgId;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getLogoUrl() {
		return logoUrl==null?"":logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getPhone() {
		return phone==null?"":phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQrUrl() {
		return qrUrl==null?"":qrUrl;
	}

	public void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}

	public String getStoreAddress() {
		return storeAddress==null?"":storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getEmail() {
		return email==null?"":email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
	
	public double getDistance() {
		return distance;
	}

	@Override
	public String toString() {
		// Prints raw fields, so unset strings show as "null" while the getters return "".
		return "ShopInfo [storeId=" + storeId + ", storeName=" + storeName
				+ ", orgId=" + orgId + ", logoUrl=" + logoUrl + ", phone="
				+ phone + ", qrUrl=" + qrUrl + ", storeAddress=" + storeAddress
				+ ", email=" + email + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", distance=" + distance + "]";
	}
	
}
