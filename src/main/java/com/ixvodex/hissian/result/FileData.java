/*
 * A domain, a list of names and a boolean result, extending BaseData.
 */
package com.ixvodex.hissian.result;

import java.util.List;

public class FileData extends BaseData {
	private static final long serialVersionUID = 1L;
	private String domain;
	private List<String> names;
	/**
	 * result is a primitive boolean, so it reads false until setResult is called; domain has no
	 * getter.
	 */
	private boolean result;

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public List<String> getNames() {
		return names;
	}

	public void setNames(List<String> names) {
		this.names = names;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
