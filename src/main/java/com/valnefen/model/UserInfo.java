/*
 * Serializable profile bean in which several server-side names share one stored field through
 * extra getters and setters. Whichever name a parser or DAO uses, the value lands in the same
 * slot, and setting one alias changes what every other alias of that field returns. Example:
 * setPostcode("x") makes getNickName() return "x". Object fields stay null and int flags stay 0
 * until set.
 */
package com.valnefen.model;

import java.io.Serializable;

/**
 * 用户信息
 * 服务端字段与本地字段同值异名：registerTel 即 phoneNumber（userTel 即 account），streetAddress 即 address，
 * postcode 存于 nickName，familyMemberNum 存于 avatarUrl，promotionCode 存于 token，
 * lastName 即 name，homeMail 即 email，privateSign 即 sign，iconUrl 即 faceIcon，accountId 即 userId，
 * 钱包总额存于 pageIndex（与 T_UserInfo 的列对应，见 UserInfoDao）。
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed, so profiles serialized inside an AuthResult can still be read after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String account;// 账号（注册手机号）
	private String accountPwd;
	private String address;// 街道地址
	private String area;// 区县
	private String avatarUrl;// 家庭成员数
	private String barcodeCode;
	private String birthday;
	private String city;
	private String email;
	private String faceIcon;// 头像
	/**
	 * Boxed so it can stay null when absent. Assigning getGender() to an int without a null check
	 * throws NullPointerException on unboxing.
	 */
	private Integer gender;
	private String gesPwd;
	private int isNewAccount;
	private String name;
	private String nickName;// 邮编
	/**
	 * A String, so the wallet total is passed through as text without numeric parsing.
	 */
	private String pageIndex;// 钱包总额
	private String phoneNumber;
	private String province;
	private String sign;
	private String token;// 推广码
	private String userId;// accountId
	private String userNo;
	/**
	 * Plain int flags that default to 0 when never set.
	 */
	private int acceptActivityNotice;
	private int autodeleteOvertimeCoupon;
	private int autodeleteOvertimeMsg;
	private int isKickOff;
	private int merchantPush;
	private int wifiDownloadPic;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Alias of account. AuthService.saveLoginResult fills account with the login phone when it is
	 * blank, so both getters then return the phone.
	 */
	public String getUserTel() {
		return account;
	}

	public void setUserTel(String userTel) {
		this.account = userTel;
	}

	public String getAccountPwd() {
		return accountPwd;
	}

	public void setAccountPwd(String accountPwd) {
		this.accountPwd = accountPwd;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStreetAddress() {
		return address;
	}

	public void setStreetAddress(String streetAddress) {
		this.address = streetAddress;
	}

	/**
	 * A third writer of address besides setAddress and setStreetAddress; whichever is called last
	 * wins.
	 */
	public void setAddressDetail(String addressDetail) {
		this.address = addressDetail;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * Read-only alias of area. It has no matching setter, so the value is set through setArea.
	 */
	public String getDistrict() {
		return area;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/**
	 * Always returns the same value as getAvatarUrl, since both read avatarUrl.
	 */
	public String getFamilyMemberNum() {
		return avatarUrl;
	}

	public void setFamilyMemberNum(String familyMemberNum) {
		this.avatarUrl = familyMemberNum;
	}

	public String getBarcodeCode() {
		return barcodeCode;
	}

	public void setBarcodeCode(String barcodeCode) {
		this.barcodeCode = barcodeCode;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHomeMail(String homeMail) {
		this.email = homeMail;
	}

	public String getFaceIcon() {
		return faceIcon;
	}

	public void setFaceIcon(String faceIcon) {
		this.faceIcon = faceIcon;
	}

	public String getIconUrl() {
		return faceIcon;
	}

	public void setIconUrl(String iconUrl) {
		this.faceIcon = iconUrl;
	}

	/**
	 * A third writer of faceIcon besides setFaceIcon and setIconUrl; the last call wins.
	 */
	public void setFaceUrl(String faceUrl) {
		this.faceIcon = faceUrl;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public String getGesPwd() {
		return gesPwd;
	}

	public void setGesPwd(String gesPwd) {
		this.gesPwd = gesPwd;
	}

	public int getIsNewAccount() {
		return isNewAccount;
	}

	public void setIsNewAccount(int isNewAccount) {
		this.isNewAccount = isNewAccount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Shares name with getName and getLastName, so a value set through setLastName is also
	 * returned here.
	 */
	public String getUserName() {
		return name;
	}

	public String getLastName() {
		return name;
	}

	public void setLastName(String lastName) {
		this.name = lastName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPostcode() {
		return nickName;
	}

	public void setPostcode(String postcode) {
		this.nickName = postcode;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getRegisterTel() {
		return phoneNumber;
	}

	public void setRegisterTel(String registerTel) {
		this.phoneNumber = registerTel;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setPrivateSign(String privateSign) {
		this.sign = privateSign;
	}

	/**
	 * setToken and setPromotionCode overwrite each other, and both getters return whichever was
	 * set last.
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPromotionCode() {
		return token;
	}

	public void setPromotionCode(String promotionCode) {
		this.token = promotionCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Same field as getUserId; setAccountId and setUserId overwrite each other.
	 */
	public String getAccountId() {
		return userId;
	}

	public void setAccountId(String accountId) {
		this.userId = accountId;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public void setAcceptActivityNotice(int acceptActivityNotice) {
		this.acceptActivityNotice = acceptActivityNotice;
	}

	public void setAutodeleteOvertimeCoupon(int autodeleteOvertimeCoupon) {
		this.autodeleteOvertimeCoupon = autodeleteOvertimeCoupon;
	}

	public void setAutodeleteOvertimeMsg(int autodeleteOvertimeMsg) {
		this.autodeleteOvertimeMsg = autodeleteOvertimeMsg;
	}

	public void setIsKickOff(int isKickOff) {
		this.isKickOff = isKickOff;
	}

	public void setMerchantPush(int merchantPush) {
		this.merchantPush = merchantPush;
	}

	public void setWifiDownloadPic(int wifiDownloadPic) {
		this.wifiDownloadPic = wifiDownloadPic;
	}
}
