/*
 * Holds one payment entry in a Serializable bean: a title, remark, code, detail, extra text and
 * two counters. Every String getter except the title's returns an empty string when its field is
 * unset, and the counters read 0.
 */
package com.valnefen.model;

import java.io.Serializable;

public class PaymentRecord implements Serializable {

	private String title;
	private String remark;
	private String code;
	private String detail;
	private String extra;
	private int count;
	private int total;
	
	/**
	 * Returns the raw field, so an unset title comes back as null, unlike the other String
	 * getters.
	 */
	public String getTitle() {
		return title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return this.remark == null ? "" : this.remark;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCode() {
		return this.code == null ? "" : this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDetail() {
		return this.detail == null ? "" : this.detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getCount() {
		return count;
	}

	public int getTotal() {
		return total;
	}
	
	public String getExtra() {
		return this.extra == null ? "" : this.extra;
	}
		
}
