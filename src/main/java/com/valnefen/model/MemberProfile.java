/*
 * Holds a member's personal profile as a serializable BaseModel subclass. Each profile string
 * getter maps null to "", and the int fields stay 0 until set. The setters after the subTitleColor
 * field reuse the profile fields for theme-position data, each delegating to a profile setter, so
 * values set under theme names are read back through the profile getters. subTitleColor is the
 * only alias with its own field. Because slots are shared, writing a profile value and a theme
 * value for the same slot keeps only the later one.
 */
package com.valnefen.model;

import java.io.Serializable;

public class MemberProfile extends BaseModel implements Serializable {

    private String nickname;             //昵称
    private String avatarUrl;            //头像url
    private String mobile;               //手机号
    private String idCard;               //身份证
    private String email;                //邮箱
    private String gender;               //性别
    private String birthday;             //生日
    private String address;              //地址
    private String cityName;             //城市名称
    private String provinceName;         //省
    private int age;                     //年龄
    private String occupation;           //职业
    private String company;               //公司
    private String department;           //部门
    private String hobby;                 //爱好
    private int height;                 //身高
    /**
     * The String weight setter writes here, and setLinkUrl also writes here.
     */
    private String weight;               //体重
    /**
     * The int overload of setWeight writes here, not the weight field.
     */
    private int bloodType;            //血型
    private String education;            //教育
    private String marriage;             //婚姻
    private String income;               //收入
    private String remark;               //备注
    /**
     * No setLevel exists in this class, so getLevel returns "" unless the field is filled another
     * way.
     */
    private String level;                //等级
    private int points;                //积分
    private int loginCount;          //登录次数
    /**
     * setActivityType also writes here.
     */
    private int vipLevel;             //vip等级

    public String getAvatarUrl() {
        return avatarUrl==null?"":avatarUrl;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCityName() {
        return cityName==null?"":cityName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName==null?"":provinceName;
    }

    public void setBloodType(int bloodType) {
        this.bloodType = bloodType;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getAge() {
        return age;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getOccupation() {
        return occupation==null?"":occupation;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany() {
        return company==null?"":company;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartment() {
        return department==null?"":department;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getHobby() {
        return hobby==null?"":hobby;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return height;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getWeight() {
        return weight==null?"":weight;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public int getBloodType() {
        return bloodType;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getEducation() {
        return education==null?"":education;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMarriage() {
        return marriage==null?"":marriage;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIncome() {
        return income==null?"":income;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemark() {
        return remark==null?"":remark;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getLevel() {
        return level==null?"":level;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getPoints() {
        return points;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNickname() {
        return nickname==null?"":nickname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile==null?"":mobile;
    }

    public String getIdCard() {
        return idCard==null?"":idCard;
    }

    public String getEmail() {
        return email==null?"":email;
    }

    public String getGender() {
        return gender==null?"":gender;
    }

    public String getBirthday() {
        return birthday==null?"":birthday;
    }

    public String getAddress() {
        return address==null?"":address;
    }

    /*
     * 主题位置字段（QueryThemeRequest 的解析、T_ThemeInfo 的列），与上面的字段同值异名：
     * orgId=education，storeId=nickname，areaId=mobile，positionCode=idCard，mainTitle=email，
     * mainTitleColor=gender，subTitle=birthday，activityId=marriage，adId=cityName，
     * adTitle=provinceName，adType=age，beginTime=occupation，endTime=company，imgUrl=department，
     * imgDesc=hobby，contentType=height，goodsId=income，couponId=remark，linkUrl=weight，
     * weight（权重）=bloodType，maxShowNum=points，activityType=vipLevel。
     */
    private String subTitleColor;

    /**
     * orgId is stored in education and read back with getEducation.
     */
    public void setOrgId(String orgId) { setEducation(orgId); }
    public void setStoreId(String storeId) { setNickname(storeId); }
    public void setAreaId(String areaId) { setMobile(areaId); }
    public void setPositionCode(String positionCode) { setIdCard(positionCode); }
    public void setMainTitle(String mainTitle) { setEmail(mainTitle); }
    public void setMainTitleColor(String mainTitleColor) { setGender(mainTitleColor); }
    public String getLoginCount() { return getGender(); }
    /**
     * Reads birthday, which setSubTitle and setBirthday both write.
     */
    public String getSubTitle() { return getBirthday(); }
    public void setSubTitle(String subTitle) { setBirthday(subTitle); }
    /**
     * Returns the field raw, so an unset subtitle colour is null, unlike the profile getters that
     * return "".
     */
    public String getSubTitleColor() { return subTitleColor; }
    public void setSubTitleColor(String subTitleColor) { this.subTitleColor = subTitleColor; }
    public void setActivityId(String activityId) { setMarriage(activityId); }
    public void setAdId(String adId) { setCityName(adId); }
    public void setAdTitle(String adTitle) { setProvinceName(adTitle); }
    /**
     * adType is stored in the int age field and read back with getAge.
     */
    public void setAdType(int adType) { setAge(adType); }
    public void setBeginTime(String beginTime) { setOccupation(beginTime); }
    /**
     * endTime is stored in company and read back with getCompany, "" when unset.
     */
    public void setEndTime(String endTime) { setCompany(endTime); }
    public void setImgUrl(String imgUrl) { setDepartment(imgUrl); }
    public void setImgDesc(String imgDesc) { setHobby(imgDesc); }
    public void setContentType(int contentType) { setHeight(contentType); }
    public void setGoodsId(String goodsId) { setIncome(goodsId); }
    public void setCouponId(String couponId) { setRemark(couponId); }
    /**
     * Calls the String overload, so the link URL goes into the weight field.
     */
    public void setLinkUrl(String linkUrl) { setWeight(linkUrl); }
    /**
     * The overload is chosen by argument type: an int goes to bloodType and a String goes to
     * weight. setWeight(5) and setWeight("5") therefore land in different fields.
     */
    public void setWeight(int weight) { setBloodType(weight); }
    /**
     * maxShowNum is stored in points and read back with getPoints.
     */
    public void setMaxShowNum(int maxShowNum) { setPoints(maxShowNum); }
    public void setActivityType(int activityType) { setVipLevel(activityType); }
}
