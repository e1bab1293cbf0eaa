/*
 * Root of the result types. It carries a success flag that starts true, an expiry flag and a
 * description, and subclasses read and write these protected fields directly.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

/**
 * 服务器响应结果封装父类
 *
 */
public class Base implements Serializable {

	private static final long serialVersionUID = 1L;

	protected boolean isSuccess  = true; // 执行成功或失败
	
	protected boolean isExpired ; // 是否失效
	
	//错误描述
	protected String desc ;

	/**
	 * 执行成功或失败
	 * @return 
	 */
	public boolean isSuccess () {
		return isSuccess ;
	}

	/**
	 * 是否失效
	 * @return 
	 */
	public boolean isExpired () {
		return isExpired ;
	}

	/**
	 * 错误描述
	 * @return 
	 */
	public String getDesc () {
		return desc ;
	}

	/**
	 * 执行成功或失败
	 * @param isSuccess
	 */
	public void setSuccess (boolean isSuccess) {
		this.isSuccess = isSuccess ;
	}

	/**
	 * 是否失效
	 * @param isExpired
	 */
	public void setExpired (boolean isExpired) {
		this.isExpired = isExpired ;

		// Expiry forces failure, but clearing expiry later leaves isSuccess false, so
		// setSuccess(true) is needed to restore it.
		if (isExpired) {
			isSuccess = false ;
		}
	}

	/**
	 * 错误描述
	 * @param desc
	 */
	public void setDesc (String desc) {
		// Each call writes the description to standard output; subclasses that assign desc
		// directly skip this.
		System.out.println("-------------------------------setDesc：" + desc);
		this.desc = desc ;
	}

	@Override
	public String toString() {
		return (isSuccess+"\t"+desc);
	}
	
}
