/*
 * Mutable holder for login request data: the user's name, phone and id, a password, a device id,
 * and three lists. The userTel, favorActivities, readActivities and favorProducts accessors do not
 * touch fields directly. They forward to the primary getters and setters, so a value set under
 * either name is read back under both. Nothing is validated or copied, and every field starts as
 * null until it is set.
 */
package com.valnefen.auth.view.model;

import com.valnefen.model.ActivityInfo;
import com.valnefen.model.GoodsInfo;

import java.util.List;

public class AuthInfo {

	private String userName;// 用户名称
	private String userPhone;// 用户手机号
	private String userId; // 用户id
	
	private List<ActivityInfo> accountList;
	
	/**
	 * Here cardList holds ActivityInfo items. In AuthResult the field with the same name holds
	 * CouponInfo, so lists cannot be moved between the two classes as they are.
	 */
	private List<ActivityInfo> cardList;
	
	private List<GoodsInfo> noticeList;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setAccountList(List<ActivityInfo> accountList) {
		this.accountList = accountList;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public void setCardList(List<ActivityInfo> cardList) {
		this.cardList = cardList;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNoticeList(List<GoodsInfo> noticeList) {
		this.noticeList = noticeList;
	}

	public List<ActivityInfo> getAccountList() {
		return accountList;
	}

	public List<ActivityInfo> getCardList() {
		return cardList;
	}

	public List<GoodsInfo> getNoticeList() {
		return noticeList;
	}
	
	/*
	 * 登录参数（LoginRequest 读取）：userTel=userPhone，favorActivities=accountList，
	 * readActivities=cardList，favorProducts=noticeList。
	 */
	private String password;
	/**
	 * Password and deviceId have no alias accessors and are returned exactly as set.
	 */
	private String deviceId;

	/**
	 * Each alias goes through the primary accessor rather than the field, so anything the primary
	 * setter does also happens through the alias.
	 */
	public String getUserTel() { return getUserPhone(); }
	public void setUserTel(String userTel) { setUserPhone(userTel); }
	public List<ActivityInfo> getFavorActivities() { return getAccountList(); }
	public void setFavorActivities(List<ActivityInfo> activities) { setAccountList(activities); }
	public List<ActivityInfo> getReadActivities() { return getCardList(); }
	public void setReadActivities(List<ActivityInfo> activities) { setCardList(activities); }
	public List<GoodsInfo> getFavorProducts() { return getNoticeList(); }
	public void setFavorProducts(List<GoodsInfo> products) { setNoticeList(products); }

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
