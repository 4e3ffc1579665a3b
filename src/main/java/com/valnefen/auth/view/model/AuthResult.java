/*
 * Result of an auth request. AuthReceiver reads it back from a broadcast as a Serializable intent
 * extra and hands it to the success callback. It holds the user's name, phone and id, a uuid, a
 * UserInfo profile, and five lists with different element types. The setters named after server
 * keys, such as accountId, cards, coupons and orgs, forward to the primary setters, so both names
 * fill the same field. Only the primary names and uuid have getters.
 */
package com.valnefen.auth.view.model;

import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.model.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * To be carried as an intent extra, the instance must serialize completely, so the list objects,
 * their elements and the profile must be serializable too. No serialVersionUID is declared, so
 * Java computes one from the class's shape.
 */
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
	
	

	/*
	 * 登录结果（LoginRequest 填写）：accountId=userId，userTel=userPhone，cards=serviceList，
	 * coupons=cardList，favorActivities=accountList，favorProducts=noticeList，orgs=deviceList，
	 * userInfo=profile。
	 */
	private String uuid;

	/**
	 * The alias setters return nothing and have no matching getters, so a value set as accountId
	 * is read back only through getUserId. Passing null clears the shared field.
	 */
	public void setAccountId(String accountId) { setUserId(accountId); }
	public void setUserTel(String userTel) { setUserPhone(userTel); }
	public void setCards(List<MemberCardInfo> cards) { setServiceList(cards); }
	public void setCoupons(List<CouponInfo> coupons) { setCardList(coupons); }
	public void setFavorActivities(List<ActivityInfo> activities) { setAccountList(activities); }
	public void setFavorProducts(List<GoodsInfo> products) { setNoticeList(products); }
	public void setOrgs(List<CardDetail> orgs) { setDeviceList(orgs); }
	public void setUserInfo(UserInfo userInfo) { setProfile(userInfo); }

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
