/*
 * Extends UserData with account and chat details: visitor count, phone, register and login times,
 * chat status, clear-chat time and two selection flags. copyFrom fills inherited profile fields
 * from another UserData, and toBaseData goes the other way, building a smaller UserBaseData from
 * this object. equals compares the extension's own fields and then a long list of inherited ones,
 * while toString prints only the extension's fields.
 */
package com.cybero.sns.android.model;

import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;

public class UserDataExt extends UserData {

	private String visitorCount; // 用户访问量
	private String phone; // 手机号
	private String registerTime; // 注册时间
	private String loginTime; // 最近登录时间
	private int chatStatus; // 聊天状态
	private String clearChatTime; // 清除聊天时间
	private boolean checked; // 是否被选中
	private boolean idChecked; // 身份是否审核通过

	public void setChatStatus(int chatStatus) {
		this.chatStatus = chatStatus;
	}

	/**
	 * A null argument leaves this object unchanged. Only the listed inherited fields are copied,
	 * from id through sendMsgCount; others such as sign, province or vipTime, and all of this
	 * class's own fields, keep their current values.
	 */
	public void copyFrom(UserData data) {
		if (data != null) {
			setId(data.getId());
			setName(data.getName());
			setPhoto(data.getPhoto());
			setRemark(data.getRemark());
			setRelation(data.getRelation());
			setRecvMsg(data.getRecvMsg());
			setSex(data.getSex());
			setVip(data.getVip());
			setVipLevel(data.getVipLevel());
			setAdmin(data.getAdmin());
			setAge(data.getAge());
			setAstrology(data.getAstrology());
			setBirthday(data.getBirthday());
			setCharms(data.getCharms());
			setCoin(data.getCoin());
			setCity(data.getCity());
			setCollege(data.getCollege());
			setCompany(data.getCompany());
			setSendMsgCount(data.getSendMsgCount());
		}
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setIdChecked(boolean idChecked) {
		this.idChecked = idChecked;
	}

	public boolean isIdChecked() {
		return idChecked;
	}

	public int getChatStatus() {
		return chatStatus;
	}

	public String getPhone() {
		return phone;
	}
	
	/**
	 * Returns a new UserBaseData filled from this object's id, sex, photo, name, vip values, vip
	 * time and birthday, with exp point taken from getPkMarryExpPoint and the day's game count;
	 * this object is not changed.
	 */
	public UserBaseData toBaseData(){
	    UserBaseData data = new UserBaseData();
        data.setId(getId());
        data.setSex(getSex());
        data.setPhoto(getPhoto());
        data.setName(getName());
        data.setVip(isVip());
        data.setVip(getVip());
        data.setVipLevel(getVipLevel());
        data.setVipTime(getVipTime());
        data.setBirthday(getBirthday());
        data.setExpPoint(getPkMarryExpPoint());
        data.setCurrDayGameCount(getCurrDayGameCount());
        return data;
	}
	
	/**
	 * Callers must pass a UserDataExt whose compared fields, like this one's, are all non-null,
	 * because the cast and each equals call are unguarded. The && chain stops at the first
	 * mismatch, own fields first and then inherited ones. getId and getPhoto are not compared, so
	 * two objects with different ids but otherwise equal fields compare equal.
	 */
	@Override
    public boolean equals(Object another) {
	    UserDataExt anotherData = (UserDataExt) another;

	    return this.visitorCount.equals(anotherData.visitorCount)
                && this.phone.equals(anotherData.phone)
                && this.registerTime.equals(anotherData.registerTime)
                && this.loginTime.equals(anotherData.loginTime)
                && this.chatStatus == anotherData.chatStatus
                && this.clearChatTime.equals(anotherData.clearChatTime)
                && this.checked == anotherData.checked
                && this.idChecked == anotherData.idChecked
                //父类
                && this.getName().equals(anotherData.getName())
                && this.getSex().equals(anotherData.getSex())
                && this.getHavePwd().equals(anotherData.getHavePwd())
                && this.getAdmin().equals(anotherData.getAdmin())
                && this.getType().equals(anotherData.getType())
                && this.getAge().equals(anotherData.getAge())
                && this.getAstrology().equals(anotherData.getAstrology())
                && this.getSign().equals(anotherData.getSign())
                && this.getDistance().equals(anotherData.getDistance())
                && this.getOnline().equals(anotherData.getOnline())
                && this.getPingyin().equals(anotherData.getPingyin())
                && this.getTimetag().equals(anotherData.getTimetag())
                && this.getValidPhoto().equals(anotherData.getValidPhoto())
                && this.getReqCount().equals(anotherData.getReqCount())
                && this.getReqGroup().equals(anotherData.getReqGroup())
                && this.getMsgCentCount().equals(anotherData.getMsgCentCount())
                && this.getProvince().equals(anotherData.getProvince())
                && this.getCity().equals(anotherData.getCity())
                && this.getBirthday().equals(anotherData.getBirthday())
                && this.getVocation().equals(anotherData.getVocation())
                && this.getCompany().equals(anotherData.getCompany())
                && this.getCollege().equals(anotherData.getCollege())
                && this.getHomeProv().equals(anotherData.getHomeProv())
                && this.getMarriage().equals(anotherData.getMarriage())
                && this.getCharms().equals(anotherData.getCharms())
                && this.getIntegral().equals(anotherData.getIntegral())
                && this.getCoin().equals(anotherData.getCoin())
                && this.getLiked().equals(anotherData.getLiked())
                && this.getLikeCount().equals(anotherData.getLikeCount())
                && this.getIsBlack().equals(anotherData.getIsBlack())
                && this.getRelation().equals(anotherData.getRelation())
                && this.getRemark().equals(anotherData.getRemark())
                && this.isOverChats() == anotherData.isOverChats()
                && this.getRanking().equals(anotherData.getRanking())
                && this.isMultiPhotos() == anotherData.isMultiPhotos()
                && this.isVip() == anotherData.isVip()
                && this.getVip().equals(anotherData.getVip())
                && this.getVipLevel().equals(anotherData.getVipLevel())
                && this.getVipTime().equals(anotherData.getVipTime())
                && this.getRecvMsg().equals(anotherData.getRecvMsg())
                && this.getPassedName().equals(anotherData.getPassedName())
                && this.getPassedPhoto().equals(anotherData.getPassedPhoto())
                && this.getSendMsgCount().equals(anotherData.getSendMsgCount())
                && this.getPkMarryExpPoint().equals(anotherData.getPkMarryExpPoint())
                && this.getCurrDayGameCount().equals(anotherData.getCurrDayGameCount());
     }

    /**
     * Lists only the fields declared in this class; inherited values such as id or name do not
     * appear.
     */
    @Override
    public String toString() {
        return "UserDataExt [visitorCount=" + visitorCount + ", phone="
                + phone + ", registerTime=" + registerTime + ", loginTime="
                + loginTime + ", chatStatus=" + chatStatus + ", clearChatTime="
                + clearChatTime + ", checked=" + checked + ", idChecked="
                + idChecked + "]";
    }

	
}
