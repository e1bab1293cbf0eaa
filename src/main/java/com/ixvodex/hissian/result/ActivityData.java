/*
 * Holds one activity post as returned to a client: author details, text, counters, distance, like
 * state and attached pictures. Because it extends Base, each instance also carries the success
 * flag, the expiry flag and the description, and it starts out as a success. The two list fields
 * stay null until an add method or setter fills them, so readers must check for null before
 * iterating.
 */
package com.ixvodex.hissian.result;

import java.util.ArrayList;
import java.util.List;

public class ActivityData extends Base{

	private static final long serialVersionUID = 1L;


	private Integer id ;
	
	private String type ; // 动态类型
	
	private Integer userId ; // 当前登陆用户ID
	
	private Integer userType ; // 用户类型
	
	private String userName ; // 昵称
	
	private String sex ; // 用户性别（M：男，F：女）
	
	private String photo ; // 用户头像

	/**
	 * Kept apart from vip: the boolean setVip overload writes this field and the Integer overload
	 * writes vip, so either one can change without the other.
	 */
	private boolean isVip; // 是否vip
	
	private Integer vip;//用来获,设置vip
	

	private Integer vipLevel;//vip 等级
	
	private Long vipTime;//vip 时间
	
	
	private String content ; // 动态内容

	private String timetag ; // 发布动态时间

	private Integer commCount ; // 评论数

	private Integer likeCount ; // 点赞数
	
	private Integer browes ; // 浏览量

	private String distance ; // 与当前登陆用户的距离
	
	private Long time ; // 动态创建时间(：毫秒值)
	
	private boolean iLiked ; // 当前用户是否已点赞
	
	private List<String> likeUser ; // 点赞的用户ID
	
	private List<ActPictureData> pictures ; // 动态发布的图片数组
	
	/**
	 * Creates the list on first use, so an instance with no likes returns null from getLikeUser
	 * rather than an empty list. Duplicates are appended as given, and likeCount and iLiked are
	 * not touched, so callers must keep those in step themselves.
	 */
	public void addLikeUser (String userId) {
		if (likeUser == null) {
			likeUser = new ArrayList<String>() ;
		}
		likeUser.add(userId) ;
	}
	
	/**
	 * Uses the same lazy creation as addLikeUser, and pictures keep the order in which they were
	 * added.
	 */
	public void addPicture (ActPictureData data) {
		if (pictures == null) {
			pictures = new ArrayList<ActPictureData>() ;
		}
		pictures.add(data) ;
	}

	public Integer getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public Integer getUserId() {
		return userId;
	}

	public Integer getUserType() {
		return userType;
	}

	public String getUserName() {
		return userName;
	}

	public String getSex() {
		return sex;
	}

	public String getPhoto() {
		return photo;
	}

	public boolean isVip() {
		return isVip;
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

	public String getContent() {
		return content;
	}

	public String getTimetag() {
		return timetag;
	}

	public Integer getCommCount() {
		return commCount;
	}

	public Integer getLikeCount() {
		return likeCount;
	}

	public Integer getBrowes() {
		return browes;
	}

	public String getDistance() {
		return distance;
	}

	public Long getTime() {
		return time;
	}

	public boolean isiLiked() {
		return iLiked;
	}

	public List<String> getLikeUser() {
		return likeUser;
	}

	public List<ActPictureData> getPictures() {
		return pictures;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * The argument type picks the overload: setVip(true) calls this one, while setVip(1) boxes the
	 * int and reaches the Integer version below, which leaves isVip unchanged.
	 */
	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}

	public void setVipLevel(Integer vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setVipTime(Long vipTime) {
		this.vipTime = vipTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTimetag(String timetag) {
		this.timetag = timetag;
	}

	public void setCommCount(Integer commCount) {
		this.commCount = commCount;
	}

	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}

	public void setBrowes(Integer browes) {
		this.browes = browes;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setiLiked(boolean iLiked) {
		this.iLiked = iLiked;
	}

	/**
	 * Stores the caller's list itself, so later addLikeUser calls append to that same list;
	 * passing null makes the next add start a fresh one.
	 */
	public void setLikeUser(List<String> likeUser) {
		this.likeUser = likeUser;
	}

	public void setPictures(List<ActPictureData> pictures) {
		this.pictures = pictures;
	}

	@Override
	public String toString() {
		// Ends with Base's text, which is the success flag and the description joined by a tab.
		return "ActivityData [id=" + id + ", type=" + type + ", userId=" + userId + ", userType=" + userType
				+ ", userName=" + userName + ", sex=" + sex + ", photo=" + photo + ", isVip=" + isVip + ", vip=" + vip
				+ ", vipLevel=" + vipLevel + ", vipTime=" + vipTime + ", content=" + content + ", timetag=" + timetag
				+ ", commCount=" + commCount + ", likeCount=" + likeCount + ", browes=" + browes + ", distance="
				+ distance + ", time=" + time + ", iLiked=" + iLiked + ", likeUser=" + likeUser + ", pictures="
				+ pictures + ", toString()=" + super.toString() + "]";
	}
	
}
