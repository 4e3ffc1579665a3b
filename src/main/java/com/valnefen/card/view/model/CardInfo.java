/*
 * Serializable card record that also accepts an organization list's server field names through
 * alias setters. The aliases write into the same fields, so either naming fills one object.
 */
package com.valnefen.card.view.model;

import android.text.TextUtils;

import java.io.Serializable;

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
	 * TextUtils.isEmpty treats null and "" alike, so a merchantName of null or "" falls back to
	 * orgName; e.g. merchantName "" with orgName "Shop A" returns "Shop A".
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
	/*
	 * 机构列表（ShopListRequest）的服务端字段名，与上面的字段同值异名（对应关系同
	 * CouponMapper.toItems）：orgId=cardNo，shortName=merchantName，logoImg=remark，
	 * isContract=status，memberCardType=type；其余文本字段 status=phone，
	 * bizLicenceProvince=email，bizLicenceCity=imageUrl。
	 */
	public void setOrgId(String orgId) { setCardNo(orgId); }
	/**
	 * Each alias shares its field with a primary setter, so whichever of setShortName or
	 * setMerchantName runs last decides the value.
	 */
	public void setShortName(String shortName) { setMerchantName(shortName); }
	public void setLogoImg(String logoImg) { setRemark(logoImg); }
	public void setIsContract(int isContract) { setStatus(isContract); }
	public void setMemberCardType(int memberCardType) { setType(memberCardType); }
	/**
	 * This overload differs from setStatus(int) only by parameter type. A String status lands in
	 * phone, while an int status lands in status, which setIsContract also writes, so the later of
	 * those two calls wins.
	 */
	public void setStatus(String status) { setPhone(status); }
	public void setBizLicenceProvince(String bizLicenceProvince) { setEmail(bizLicenceProvince); }
	public void setBizLicenceCity(String bizLicenceCity) { setImageUrl(bizLicenceCity); }
}
