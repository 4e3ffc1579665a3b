package com.valnefen.auth.view.model;

import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.model.UserInfo;

import java.io.Serializable;
import java.util.List;

public class AuthResult implements Serializable{
	private String userName;// 用户名称
	private String userPhone;// 用户手机号
	private String userId; // 用户id
	
	private List<ActivityInfo> accountList;
	
	private List<CouponInfo> cardList;
	
	private List<GoodsInfo> noticeList;
	
	private List<CardDetail> deviceList;
	
	private List<MemberCardInfo> serviceList;
	/**
	 * 用户信息
	 */
	private UserInfo profile;

	public String getUserName() {
		return userName;
	}
	
	public void setProfile(UserInfo profile) {
		this.profile = profile;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setServiceList(List<MemberCardInfo> serviceList) {
		this.serviceList = serviceList;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public void setDeviceList(List<CardDetail> deviceList) {
		this.deviceList = deviceList;
	}
	
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCardList(List<CouponInfo> cardList) {
		this.cardList = cardList;
	}

	public List<MemberCardInfo> getServiceList() {
		return serviceList;
	}
	

	public void setAccountList(List<ActivityInfo> accountList) {
		this.accountList = accountList;
	}
	
	public List<CardDetail> getDeviceList() {
		return deviceList;
	}

	public void setNoticeList(List<GoodsInfo> noticeList) {
		this.noticeList = noticeList;
	}

	public List<CouponInfo> getCardList() {
		return cardList;
	}

	public List<ActivityInfo> getAccountList() {
		return accountList;
	}

	public List<GoodsInfo> getNoticeList() {
		return noticeList;
	}

	public UserInfo getProfile() {
		return profile;
	}
	
	
}
