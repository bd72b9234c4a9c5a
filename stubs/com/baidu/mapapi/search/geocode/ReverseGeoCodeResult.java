package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the map SDK's reverse geocoding result: a place's address, province and city.
 */
public class ReverseGeoCodeResult {
	private final String address;
	private final AddressComponent addressDetail;
	private final LatLng location;

	public ReverseGeoCodeResult(String address, AddressComponent addressDetail, LatLng location) {
		this.address = address;
		this.addressDetail = addressDetail;
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public LatLng getLocation() {
		return location;
	}

	/**
	 * The province and city of an address.
	 */
	public static class AddressComponent {
		public final String province;
		public final String city;

		public AddressComponent(String province, String city) {
			this.province = province;
			this.city = city;
		}
	}
}
