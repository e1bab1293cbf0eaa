/*
 * Search request parameters: a name and an Integer type added to what BaseParam carries.
 */
package com.ixvodex.hissian.params;

public class SearchParam extends BaseParam {
	private static final long serialVersionUID = 1L;
	private String name;
	private Integer type;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
