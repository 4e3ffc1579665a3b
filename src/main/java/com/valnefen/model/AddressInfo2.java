/*
 * Holds one contact record of name, phone, address and zip code in a Serializable bean; every
 * getter turns an unset (null) field into an empty string, so callers can display or concatenate
 * the values without null checks.
 */
package com.valnefen.model;

import java.io.Serializable;

public class AddressInfo2 implements Serializable {
	private String name;
	private String phone;
	private String address;
	private String zipCode;
	
	public String getName() {
		return this.name == null ? "" : this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return this.phone == null ? "" : this.phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return this.address == null ? "" : this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipCode() {
		return this.zipCode == null ? "" : this.zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

}
