package com.valnefen.card.view.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable so it can be passed as an intent extra. The int fields default to 0 when never set.
 */
public class CardInfo implements Serializable {
	
	private String cardNo;
	
	private String orgName;
	
	private String merchantName;
	
	private String remark;
	
	private String phone;
	
	private String address;
	
	private String email;
	
	private String imageUrl;
	
	private int type;
	
	private int status;

	private int points;
	
	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	/**
	 * Falls back to orgName when merchantName is null or empty. For example, merchantName "" and
	 * orgName "A" gives "A". The result may be null if both are unset.
	 */
	public String getDisplayName() {
		return TextUtils.isEmpty(merchantName) ? orgName : merchantName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
