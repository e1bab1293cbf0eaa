/*
 * Holds three strings, chnNo, version and appPkgName, as one serializable value. All three start
 * null and nothing in the class checks or parses them, so version stays plain text.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class AppUpdateParam implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String chnNo;
	private String version;
	private String appPkgName;
	public String getAppPkgName() {
		return appPkgName;
	}
	public String getChnNo() {
		return chnNo;
	}
	public String getVersion() {
		return version;
	}
	public void setAppPkgName(String appPkgName) {
		this.appPkgName = appPkgName;
	}
	public void setChnNo(String chnNo) {
		this.chnNo = chnNo;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	@Override
	public String toString() {
		return "AppUpdateParam [chnNo=" + chnNo + ", version=" + version + ", appPkgName=" + appPkgName + "]";
	}
}
