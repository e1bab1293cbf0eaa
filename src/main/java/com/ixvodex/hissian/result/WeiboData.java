/*
 * Result carrying an openId, a type string, an integer status and an isFirst value, on top of
 * BaseData's success and description fields.
 */
package com.ixvodex.hissian.result;

public class WeiboData extends BaseData
{
	private static final long	serialVersionUID	= 1L;
	private String				openId;
	private String				type;
	private Integer				status;
	
	private Integer isFirst;
	
	public Integer getIsFirst()
	{
		return isFirst;
	}

	public void setIsFirst(Integer isFirst)
	{
		this.isFirst = isFirst;
	}

	public WeiboData()
	{
	}

	/**
	 * Leaves the inherited fields as BaseData's no-argument constructor sets them; only the
	 * boolean constructor passes a success flag up.
	 */
	public WeiboData(String openId, String type, Integer status)
	{
		this.type = type;
		this.openId = openId;
		this.status = status;
	}

	public WeiboData(boolean bSuccess)
	{
		super(bSuccess);
	}

	public String getOpenId()
	{
		return openId;
	}

	public String getType()
	{
		return type;
	}

	public void setOpenId(String openId)
	{
		this.openId = openId;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(Integer status)
	{
		this.status = status;
	}

	/**
	 * Prints only the inherited success flag and description, separated by a tab, and none of this
	 * class's own fields.
	 */
	@Override
	public String toString()
	{
		return isSuccess + "\t" + desc;
	}

}
