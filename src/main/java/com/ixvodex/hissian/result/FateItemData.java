/*
 * Serializable pairing of a type id and name with an itemType and two UserFateData entries, first
 * and second, exposed through getters only.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class FateItemData implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer typeId;
	private String typeName;
	private Integer itemType;
	private UserFateData first;
	private UserFateData second;

	public Integer getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public Integer getItemType() {
		return itemType;
	}

	public UserFateData getFirst() {
		return first;
	}

	public UserFateData getSecond() {
		return second;
	}
}
