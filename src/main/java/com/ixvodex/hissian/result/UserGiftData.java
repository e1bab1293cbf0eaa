package com.ixvodex.hissian.result;

import java.io.Serializable;

/**
 * Flat result pairing a user's profile and VIP fields with gift, quantity and point fields.
 * Nothing here derives one field from another.
 */
public class UserGiftData implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private Integer				userId;										// 用户ID
	private String				userName;
	private String				sex;
	private String				photo;

	/**
	 * The boolean isVip and the Integer vip are both set through setVip; the argument type decides
	 * which one changes.
	 */
	private boolean				isVip;
	private Integer				vip;
	private Integer				vipLevel;
	private Long				vipTime;

	private Integer				giftId;										// 礼物ID
	private String				giftName;
	private String				picture;
	/**
	 * qty and totalPoints are set independently, so qty 3 stays 3 whatever totalPoints holds.
	 */
	private Integer				qty;

	private Long				timetag;
	private Long				totalPoints;								// 送礼总点数
	private Long				charms;
	private Long				points;

	private String				message;

	/**
	 * Every boxed field starts null and isVip starts false until the setters run.
	 */
	public UserGiftData()
	{
		super();
	}

	/**
	 * @return the userId
	 */
	public Integer getUserId()
	{
		return userId;
	}

	/**
	 * @return the userName
	 */
	public String getUserName()
	{
		return userName;
	}

	/**
	 * @return the sex
	 */
	public String getSex()
	{
		return sex;
	}

	/**
	 * @return the photo
	 */
	public String getPhoto()
	{
		return photo;
	}

	/**
	 * @return the isVip
	 */
	public boolean isVip()
	{
		return isVip;
	}

	/**
	 * @return the vip
	 */
	public Integer getVip()
	{
		return vip;
	}

	/**
	 * @return the vipLevel
	 */
	public Integer getVipLevel()
	{
		return vipLevel;
	}

	/**
	 * @return the vipTime
	 */
	public Long getVipTime()
	{
		return vipTime;
	}

	/**
	 * @return the giftId
	 */
	public Integer getGiftId()
	{
		return giftId;
	}

	/**
	 * @return the giftName
	 */
	public String getGiftName()
	{
		return giftName;
	}

	/**
	 * @return the picture
	 */
	public String getPicture()
	{
		return picture;
	}

	/**
	 * @return the qty
	 */
	public Integer getQty()
	{
		return qty;
	}

	/**
	 * @return the timetag
	 */
	public Long getTimetag()
	{
		return timetag;
	}

	/**
	 * @return the totalPoints
	 */
	public Long getTotalPoints()
	{
		return totalPoints;
	}

	/**
	 * @return the charms
	 */
	public Long getCharms()
	{
		return charms;
	}

	/**
	 * @return the points
	 */
	public Long getPoints()
	{
		return points;
	}

	/**
	 * @return the message
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(Integer userId)
	{
		this.userId = userId;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(String sex)
	{
		this.sex = sex;
	}

	/**
	 * @param photo
	 *            the photo to set
	 */
	public void setPhoto(String photo)
	{
		this.photo = photo;
	}

	/**
	 * @param isVip
	 *            the isVip to set
	 */
	public void setVip(boolean isVip)
	{
		// Chosen for boolean arguments; setVip(null) resolves to the Integer overload.
		this.isVip = isVip;
	}

	/**
	 * @param vip
	 *            the vip to set
	 */
	public void setVip(Integer vip)
	{
		this.vip = vip;
	}

	/**
	 * @param vipLevel
	 *            the vipLevel to set
	 */
	public void setVipLevel(Integer vipLevel)
	{
		this.vipLevel = vipLevel;
	}

	/**
	 * @param vipTime
	 *            the vipTime to set
	 */
	public void setVipTime(Long vipTime)
	{
		this.vipTime = vipTime;
	}

	/**
	 * @param giftId
	 *            the giftId to set
	 */
	public void setGiftId(Integer giftId)
	{
		this.giftId = giftId;
	}

	/**
	 * @param giftName
	 *            the giftName to set
	 */
	public void setGiftName(String giftName)
	{
		this.giftName = giftName;
	}

	/**
	 * @param picture
	 *            the picture to set
	 */
	public void setPicture(String picture)
	{
		this.picture = picture;
	}

	/**
	 * @param qty
	 *            the qty to set
	 */
	public void setQty(Integer qty)
	{
		this.qty = qty;
	}

	/**
	 * @param timetag
	 *            the timetag to set
	 */
	public void setTimetag(Long timetag)
	{
		this.timetag = timetag;
	}

	/**
	 * @param totalPoints
	 *            the totalPoints to set
	 */
	public void setTotalPoints(Long totalPoints)
	{
		this.totalPoints = totalPoints;
	}

	/**
	 * @param charms
	 *            the charms to set
	 */
	public void setCharms(Long charms)
	{
		this.charms = charms;
	}

	/**
	 * @param points
	 *            the points to set
	 */
	public void setPoints(Long points)
	{
		this.points = points;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message)
	{
		this.message = message;
	}

	/**
	 * Lists every field in declaration order, and null fields print as "null". message is appended
	 * as is, so a message containing ", " or "]" makes the output unfit for parsing.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("UserGiftData [userId=");
		builder.append(userId);
		builder.append(", userName=");
		builder.append(userName);
		builder.append(", sex=");
		builder.append(sex);
		builder.append(", photo=");
		builder.append(photo);
		builder.append(", isVip=");
		builder.append(isVip);
		builder.append(", vip=");
		builder.append(vip);
		builder.append(", vipLevel=");
		builder.append(vipLevel);
		builder.append(", vipTime=");
		builder.append(vipTime);
		builder.append(", giftId=");
		builder.append(giftId);
		builder.append(", giftName=");
		builder.append(giftName);
		builder.append(", picture=");
		builder.append(picture);
		builder.append(", qty=");
		builder.append(qty);
		builder.append(", timetag=");
		builder.append(timetag);
		builder.append(", totalPoints=");
		builder.append(totalPoints);
		builder.append(", charms=");
		builder.append(charms);
		builder.append(", points=");
		builder.append(points);
		builder.append(", message=");
		builder.append(message);
		builder.append("]");
		return builder.toString();
	}

}
