/*
 * Describes one shop in a Serializable bean: its name, contact data, description, images, opening
 * and closing times and three int values. String getters return an empty string for null, and
 * rank, score and limit read 0 until they are set.
 */
package com.valnefen.model;

import java.io.Serializable;

public class ShopRecord implements Serializable {
	
	private String name;
	private String address;
	private String phone;
	private String desc;
	private String logo;
	private String picture;
	/**
	 * Opening and closing times are free strings; nothing here checks their format or compares
	 * them.
	 */
	private String openTime;
	private String closeTime;
	/**
	 * rank, score and limit accept any int, including negatives, because the setters store the
	 * value unchanged.
	 */
	private int rank;
	private String tag;
	private int score;
	private int limit;
	
	/**
	 * Every String getter in this class follows this null-to-empty pattern, so none of them
	 * returns null.
	 */
	public String getName() {
		return this.name == null ? "" : this.name;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return this.address == null ? "" : this.address;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return this.phone == null ? "" : this.phone;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDesc() {
		return this.desc == null ? "" : this.desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLogo() {
		return this.logo == null ? "" : this.logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPicture() {
		return this.picture == null ? "" : this.picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getOpenTime() {
		return this.openTime == null ? "" : this.openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCloseTime() {
		return this.closeTime == null ? "" : this.closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public int getScore() {
		return score;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getLimit() {
		return limit;
	}

	public int getRank() {
		return rank;
	}

}
