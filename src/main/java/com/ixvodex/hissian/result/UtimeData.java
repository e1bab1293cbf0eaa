package com.ixvodex.hissian.result;

import java.io.Serializable;

public class UtimeData extends BaseData implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private String				registerTime;
	private String				loginTime;

	public UtimeData()
	{
	}

	/**
	 * loginTime comes first, the reverse of field order. Swapping the two String arguments
	 * compiles and silently mixes the times.
	 */
	public UtimeData(String loginTime, String registerTime)
	{
		this.loginTime = loginTime;
		this.registerTime = registerTime;
	}

	/**
	 * @return the registerTime
	 */
	public String getRegisterTime()
	{
		return registerTime;
	}

	/**
	 * @return the loginTime
	 */
	public String getLoginTime()
	{
		return loginTime;
	}

	/**
	 * @param registerTime
	 *            the registerTime to set
	 */
	public void setRegisterTime(String registerTime)
	{
		this.registerTime = registerTime;
	}

	/**
	 * @param loginTime
	 *            the loginTime to set
	 */
	public void setLoginTime(String loginTime)
	{
		this.loginTime = loginTime;
	}

	/**
	 * Prints only the inherited isSuccess and desc, separated by a tab; the two times are left
	 * out.
	 */
	@Override
	public String toString()
	{
		return isSuccess + "\t" + desc;
	}

}
