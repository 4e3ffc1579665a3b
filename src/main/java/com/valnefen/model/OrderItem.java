/*
 * Describes one line of an order as a serializable BaseModel subclass. String getters map null to
 * "", except getNote, which returns null unchanged. status and sortNo have setters but no getters,
 * so this class never reads them back.
 */
package com.valnefen.model;

import java.io.Serializable;

/**
 * 订单项
 */
public class OrderItem extends BaseModel implements Serializable {

    private String itemId;		//订单项id
	private String itemName;	//商品名份
	private String itemCode;	//商品编号
	/**
	 * Primitive int, so an unset quantity reads as 0; nothing here rejects negative values.
	 */
	private int quantity;		//商品数量
	private String note;		//备注

    private String imageUrl;   //图片
    private String specification;               //规格
    private String unit; 	         	         //单位
    private String barcode;               //条形码
    /**
     * Set through setStatus, but no getter exists in this class.
     */
    private int status;             //状态

	/**
	 * Set through setSortNo, but no getter exists in this class.
	 */
	private int sortNo;			//排序值

    public String getItemName() {
        return itemName==null?"":itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getItemCode() {
        return itemCode==null?"":itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl==null?"":imageUrl;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getSpecification() {
        return specification==null?"":specification;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit==null?"":unit;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBarcode() {
        return barcode==null?"":barcode;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId==null?"":itemId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns null when unset, unlike getItemName and the other string getters that return "".
     */
    public String getNote() {
        return note;
    }
}
