/*
 * Extends RedPkgBaseData with a level and chain count that start at -1, an empty prompt and a back
 * image url; only level and the url have setters.
 */
package com.cybero.sns.android.model;

import com.ixvodex.hissian.result.RedPkgBaseData;

public class RedPkgInfo extends RedPkgBaseData {
	private int level = -1;
	private String backImgUrl;
	private int chainCount = -1;
	private String prompt = "";
	
	public void setLevel(int level) {
		this.level = level;
	}

	public void setBackImgUrl(String backImgUrl) {
		this.backImgUrl = backImgUrl;
	}
}
