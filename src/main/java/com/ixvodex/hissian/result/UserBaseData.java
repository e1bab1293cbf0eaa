/*
 * User summary on top of Base, with identity, profile, VIP and game counter fields. Each
 * constructor fills a different subset: id, sex, photo and name; photo and isNew; sex, photo and
 * isNew; or only the inherited isExpired flag. Every field a constructor leaves out stays null, or
 * false for isVip, until its setter runs.
 */
package com.ixvodex.hissian.result;

public class UserBaseData extends Base {
	private static final long serialVersionUID = 1L;
	private Long birthday;
	/**
	 * 今天游戏次数
	 */
	private Integer currDayGameCount;
	/**
	 * 经验值
	 */
	private Long expPoint;
	private Integer id;
	private Integer isNew;
	
	/**
	 * isVip (boolean) and vip (Integer) are separate fields, and setVip is overloaded, so the
	 * argument type decides which one gets written.
	 */
	private boolean isVip;
	private String name;
	private String photo;
	
	private String sex;
	private Integer vip;
	
	private Integer vipLevel;
	
	private Long vipTime;
	public UserBaseData() {
	}
	public UserBaseData(Integer id, String sex, String photo, String name) {
		this.id = id;
		this.sex = sex;
		this.photo = photo;
		this.name = name;
	}
	public UserBaseData(String photo, Integer isNew) {
		this.photo = photo;
		this.isNew = isNew;
	}
	public UserBaseData(String sex, String photo, Integer isNew) {
		this.sex = sex;
		this.photo = photo;
		this.isNew = isNew;
	}

	/**
	 * Writes isExpired, a field that Base declares; every field of this class keeps its default.
	 */
	public UserBaseData(boolean isExpired) {
		this.isExpired = isExpired;
	}

	public Long getBirthday() {
		return birthday;
	}

	public Integer getCurrDayGameCount() {
		return currDayGameCount;
	}

	public Long getExpPoint() {
		return expPoint;
	}

	public Integer getId() {
		return id;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getSex() {
		return sex;
	}

	public Integer getVip() {
		return vip;
	}

	public Integer getVipLevel() {
		return vipLevel;
	}
	public Long getVipTime() {
		return vipTime;
	}
	public boolean isVip() {
		return isVip;
	}
	public void setBirthday(Long birthday) {
		this.birthday = birthday;
	}

	public void setCurrDayGameCount(Integer currDayGameCount) {
		this.currDayGameCount = currDayGameCount;
	}

	public void setExpPoint(Long expPoint) {
		this.expPoint = expPoint;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}

	/**
	 * Overload of the Integer setVip: setVip(true) sets isVip, while setVip(1) boxes to Integer
	 * and sets vip instead.
	 */
	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}
	public void setVipLevel(Integer vipLevel) {
		this.vipLevel = vipLevel;
	}
	public void setVipTime(Long vipTime) {
		this.vipTime = vipTime;
	}
	/**
	 * Leaves out currDayGameCount and appends Base's own toString at the end.
	 */
	@Override
	public String toString() {
		return "UserBaseData [id=" + id + ", sex=" + sex + ", photo=" + photo
				+ ", name=" + name + ", isNew=" + isNew + ", isVip=" + isVip
				+ ", vip=" + vip + ", vipLevel=" + vipLevel + ", vipTime="
				+ vipTime + ", birthday=" + birthday + ", expPoint=" + expPoint
				+ ", toString()=" + super.toString() + "]";
	}

}
