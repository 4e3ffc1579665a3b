/*
 * Holds a small record in a Serializable bean extending BaseModel: code, name, description, url
 * and three int counters. String getters return an empty string for null.
 */
package com.valnefen.model;

import java.io.Serializable;

public class VoucherInfo extends BaseModel implements Serializable {
	
	private String code;
	private String name;
	private String desc;
	private String url;
	private int count;
	private int points;
	private int times;
	
	public String getCode() {
		return this.code == null ? "" : this.code;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return this.name == null ? "" : this.name;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return this.desc == null ? "" : this.desc;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return this.url == null ? "" : this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCount() {
		return count;
	}
	/*
	 * 商品详情图片的服务端字段名（对应 T_GoodsDetailInfo 的列）：activityId=name，goodsId=code，
	 * description=desc，isCover=count，width=points，height=times。
	 */
	public void setActivityId(String activityId) { setName(activityId); }
	/**
	 * The aliases store into the base fields unchanged and have no matching getters here, so
	 * values are read back through the base names; for example, setGoodsId("g1") makes getCode()
	 * return "g1", and setIsCover(1) makes getCount() return 1.
	 */
	public void setGoodsId(String goodsId) { setCode(goodsId); }
	public void setDescription(String description) { setDesc(description); }
	public void setIsCover(int isCover) { setCount(isCover); }
	public void setWidth(int width) { setPoints(width); }
	public void setHeight(int height) { setTimes(height); }
}
