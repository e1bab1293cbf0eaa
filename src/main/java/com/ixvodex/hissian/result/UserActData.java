package com.ixvodex.hissian.result;

import java.util.List;

/**
 * A visitor count, a list of ActivityData and an AddressData, extending BaseData; only the
 * activity list has a setter.
 */
public class UserActData extends BaseData {
	private static final long serialVersionUID = 1L;
	private Integer visitorCount;
	private List<ActivityData> acts;
	private AddressData address;

	public Integer getVisitorCount() {
		return visitorCount;
	}

	public List<ActivityData> getActs() {
		return acts;
	}

	public void setActs(List<ActivityData> acts) {
		this.acts = acts;
	}

	public AddressData getAddress() {
		return address;
	}
}
