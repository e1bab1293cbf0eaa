package com.ixvodex.hissian.result;

import java.io.Serializable;

/**
 * App升级信息
 *
 */
public class AppUpdateData implements Serializable{

	/**
	 * Not a Base subclass, so an update check carries no success flag, expiry state or
	 * description.
	 */
	private static final long serialVersionUID = 1L;
	
	//是否需要更新  1:需要更新/0:不需要更新
	private Integer needToUpdate;
	
	//更新类型 1:强制升级 ，2：选择升级
	private Integer updateType;
	
	//更新包路径
	private String updateUrl;
	
	//新版本号
	private String appNewVersion;
	
	//更广服务器，新app大小
	private String appSize;
	
	//更新说明
	private String updateContext;

	/**
	 * 是否需要更新  1:需要更新/0:不需要更新
	 * @return 
	 */
	public Integer getNeedToUpdate () {
		// May be null as well as 1 or 0. Comparing it with == 1 unboxes it and throws
		// NullPointerException on null.
		return needToUpdate ;
	}

	/**
	 * 更新类型 1:强制升级 ，2：选择升级
	 * @return 
	 */
	public Integer getUpdateType () {
		// Stored without checking, so codes other than 1 and 2 reach callers unchanged.
		return updateType ;
	}

	/**
	 * 更新包路径
	 * @return 
	 */
	public String getUpdateUrl () {
		return updateUrl ;
	}

	/**
	 * 新版本号
	 * @return 
	 */
	public String getAppNewVersion () {
		return appNewVersion ;
	}

	/**
	 * 更广服务器，新app大小
	 * @return 
	 */
	public String getAppSize () {
		// The size is a string, so its unit and format are whatever was set.
		return appSize ;
	}

	/**
	 * 更新说明
	 * @return 
	 */
	public String getUpdateContext () {
		return updateContext ;
	}

	/**
	 * 是否需要更新  1:需要更新/0:不需要更新
	 * @param needToUpdate
	 */
	public void setNeedToUpdate (Integer needToUpdate) {
		this.needToUpdate = needToUpdate ;
	}

	/**
	 * 更新类型 1:强制升级 ，2：选择升级
	 * @param updateType
	 */
	public void setUpdateType (Integer updateType) {
		this.updateType = updateType ;
	}

	/**
	 * 更新包路径
	 * @param updateUrl
	 */
	public void setUpdateUrl (String updateUrl) {
		this.updateUrl = updateUrl ;
	}

	/**
	 * 新版本号
	 * @param appNewVersion
	 */
	public void setAppNewVersion (String appNewVersion) {
		this.appNewVersion = appNewVersion ;
	}

	/**
	 * 更广服务器，新app大小
	 * @param appSize
	 */
	public void setAppSize (String appSize) {
		this.appSize = appSize ;
	}

	/**
	 * 更新说明
	 * @param updateContext
	 */
	public void setUpdateContext (String updateContext) {
		this.updateContext = updateContext ;
	}

	@Override
	public String toString() {
		return "AppUpdateData [needToUpdate=" + needToUpdate + ", updateType=" + updateType + ", updateUrl="
				+ updateUrl + ", appNewVersion=" + appNewVersion + ", appSize=" + appSize + ", updateContext="
				+ updateContext + "]";
	}
	
	

}
