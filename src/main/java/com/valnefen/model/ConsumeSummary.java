/*
 * Summarises one order as id, status, points, time and type in a Serializable bean extending
 * BaseModel. Its String getters return the stored value unchanged, so an unset field comes back as
 * null rather than an empty string, and points reads 0 until set.
 */
package com.valnefen.model;

import java.io.Serializable;

public class ConsumeSummary extends BaseModel implements Serializable {

	private String orderId;
	private String status;
	private int points;
	private String time;
	private String type;
	
	public String getOrderId() {
		return orderId;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getPoints() {
		return points;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
