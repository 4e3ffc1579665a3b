/*
 * Holds an order's payment details as a serializable bean. Every order string getter maps null to
 * "", and amount and count are primitives. The alias block at the end stores store data in the
 * order fields, each alias delegating to an order accessor, so getStoreName reads payerPhone and
 * distance shares the amount double. addressId has its own field, and its getter returns null when
 * unset. Coordinates are kept as strings in status and statusDesc, so numeric use requires
 * parsing.
 */
package com.valnefen.model;

import java.io.Serializable;

/**
 * 订单
 */
public class TradeRecord implements Serializable {
	
	private String orderNo;		//订单号
	private String productName;	//商品名称
	private String payType;		//支付方式
	private String payTime;		//支付时间
	private String payerName;	//支付人
	private String payerPhone;	//支付人电话
	/**
	 * Also holds the store distance through setDistance and getDistance, so the two values cannot
	 * coexist in one instance.
	 */
	private double amount;	//订单金额
	private String status;	//支付状态
	private String statusDesc;	//支付状态描述
	private String createTime;	//创建时间
	private  String remark;	//备注
	private String updateTime;	//修改时间
    private String note;  //订单备注
    /**
     * setStoreType also writes here, so the store type is read back through getCount.
     */
    private int count;  //数量

    public String getOrderNo() {
        return orderNo==null?"":orderNo;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductName() {
        return productName==null?"":productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPayType() {
        return payType==null?"":payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime==null?"":payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayerName() {
        return payerName==null?"":payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPayerPhone() {
        return payerPhone==null?"":payerPhone;
    }

    public void setPayerPhone(String payerPhone) {
        this.payerPhone = payerPhone;
    }

    public double getAmount() {
        return amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status==null?"":status;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getStatusDesc() {
        return statusDesc==null?"":statusDesc;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime==null?"":createTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark==null?"":remark;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime==null?"":updateTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note==null?"":note;
    }

    public int getCount() {
        return count;
    }

    /*
     * 门店字段的服务端名称，与上面的字段同值异名（对应关系同 StartActivity 的解析和 T_StoreInfo
     * 的列）：orgId=productName，storeId=payerName，storeName=payerPhone，longitude=status，
     * latitude=statusDesc，logoImg=payType，orgName（机构简称）=payTime，storeType=count，
     * distance=amount。
     */
    private String addressId;

    public String getAddressId() { return addressId; }
    public void setAddressId(String addressId) { this.addressId = addressId; }
    public String getOrgId() { return getProductName(); }
    public void setOrgId(String orgId) { setProductName(orgId); }
    public String getStoreId() { return getPayerName(); }
    public void setStoreId(String storeId) { setPayerName(storeId); }
    public String getStoreName() { return getPayerPhone(); }
    public void setStoreName(String storeName) { setPayerPhone(storeName); }
    /**
     * Returns the string stored in status, "" when unset. Example: "121.47" must go through
     * Double.parseDouble before any maths, and parsing "" throws NumberFormatException.
     */
    public String getLongitude() { return getStatus(); }
    public void setLongitude(String longitude) { setStatus(longitude); }
    public String getLatitude() { return getStatusDesc(); }
    public void setLatitude(String latitude) { setStatusDesc(latitude); }
    public String getLogoImg() { return getPayType(); }
    public void setLogoImg(String logoImg) { setPayType(logoImg); }
    /**
     * Shares payType with setLogoImg; whichever runs last is what getLogoImg returns.
     */
    public void setOrgLogo(String orgLogo) { setPayType(orgLogo); }
    public String getOrgName() { return getPayTime(); }
    public void setOrgName(String orgName) { setPayTime(orgName); }
    /**
     * Shares payTime with setOrgName, so the short name and the full name overwrite each other.
     */
    public void setOrgShortName(String orgShortName) { setPayTime(orgShortName); }
    public void setStoreType(int storeType) { setCount(storeType); }
    /**
     * Reads amount, so an unset distance is 0.0 and setAmount changes it too.
     */
    public double getDistance() { return getAmount(); }
    public void setDistance(double distance) { setAmount(distance); }
}
