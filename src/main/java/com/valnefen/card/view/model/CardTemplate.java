/*
 * Serializable description of one registrable card under an organization. AddCardIndexActivity
 * either forwards a whole list of these or copies one template's fields into intent extras.
 */
package com.valnefen.card.view.model;

import java.io.Serializable;
import java.util.List;

/**
 * Instances travel inside a serialized list extra, so every field's runtime value must itself be
 * serializable.
 */
public class CardTemplate implements Serializable{
	
	private String cardId;
	
	private String cardName;
	
	private String cardType;
	
	private String cardImg;
	
	private String orgId;
	
	private String remark;
	
	private String note;
	
	private String phone;
	
	private String address;
	
	private String orgCode;
	
	private String memberCardType;
	
	private String orgName;
	
	/**
	 * AddCardIndexActivity casts this to ArrayList for putStringArrayListExtra, so the list set
	 * here must be an ArrayList or null; any other List type fails the cast.
	 */
	private List<String> stringList;

	public String getOrgName() {
		return orgName;
	}

	public void setStringList(List<String> stringList) {
		this.stringList = stringList;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getCardId() {
		return cardId;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getMemberCardType() {
		return memberCardType;
	}

	public void setCardImg(String cardImg) {
		this.cardImg = cardImg;
	}

	public List<String> getStringList() {
		return stringList;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMemberCardType(String memberCardType) {
		this.memberCardType = memberCardType;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	
	
}
