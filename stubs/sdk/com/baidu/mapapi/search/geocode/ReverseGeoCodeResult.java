// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search.geocode): the address of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	/**
	 * Only five fields; the SDK's version also holds country and adcode.
	 */
	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
		public String streetNumber;
	}

	private final String address;
	private final AddressComponent addressDetail;

	ReverseGeoCodeResult(String address, AddressComponent addressDetail) {
		this.address = address;
		this.addressDetail = addressDetail;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
