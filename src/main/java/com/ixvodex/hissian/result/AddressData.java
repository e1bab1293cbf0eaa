/*
 * Serializable address of city, district and street; nothing here assigns them, so a fresh
 * instance returns null for all three.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class AddressData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String city;
	private String district;
	private String street;

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
