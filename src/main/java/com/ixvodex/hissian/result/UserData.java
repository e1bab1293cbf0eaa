/*
 * User profile result on top of BaseData, holding identity, location, social counters, VIP state
 * and message counts as fields that mostly stay null until set. Photos are added one href at a
 * time through addPhoto, which builds the list on its first call, or swapped whole through
 * setPhotos. Every other member is a plain getter or setter, with no derived values and no checks
 * between fields. toString prints every field except change and appends BaseData's string.
 */
package com.ixvodex.hissian.result;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserData extends BaseData {
	private static final long serialVersionUID = 1L;
	private Short admin;
	/**
	 * age and birthday are stored apart; nothing here derives one from the other, so they can
	 * disagree unless both are set together.
	 */
	private Integer age;
	private Integer astrology;
	private Long birthday;
	/**
	 * The primitive booleans change, isVip, multiPhotos and overChats default to false, so an
	 * unset value looks the same as an explicit false.
	 */
	private boolean change;
	/**
	 * charms, integral and coin are boxed Long values, so unboxing one that was never set throws
	 * NullPointerException; the same holds for every boxed field here.
	 */
	private Long charms;
	private String city;
	private Long coin;
	private String college;
	private String company;
	/**
	 * 今天游戏次数
	 */
	private Integer currDayGameCount;
	/**
	 * distance is held as a String, not a number, so it must be parsed before any comparison or
	 * arithmetic.
	 */
	private String distance;
	private Integer havePwd;
	private String homeCity;
	private String homeProv;
	private Long integral;
	private Integer isBlack;
	/**
	 * isVip and vip are independent; the overloaded setVip writes isVip for a boolean argument and
	 * vip for an Integer one, for example setVip(2) sets vip to 2 and leaves isVip alone.
	 */
	private boolean isVip;
	private Integer likeCount;
	private Integer liked;
	private Short marriage;
	private Integer msgCentCount;
	private boolean multiPhotos;
	
	private String name;
	private Integer online;
	private boolean overChats;
	
	/**
	 * passedName and passedPhoto are kept apart from name and photos; no code here copies values
	 * between them.
	 */
	private String passedName;
	private String passedPhoto;
	/**
	 * Null until addPhoto or setPhotos runs, so getPhotos can return null.
	 */
	private List<PhotoData> photos;
	private String pingyin;
	private Long pkMarryExpPoint;
	private String province;
	
	private Integer ranking;
	private Integer recvMsg;
	private Integer relation;
	private String remark;
	private Integer reqCount;
	private Integer reqGroup;
	private Integer sendMsgCount;
	private String sex;
	private String sign;
	/**
	 * timetag is the only Calendar field, while birthday and vipTime are Long, and both of its
	 * accessors are marked deprecated.
	 */
	private Calendar timetag;
	private Short type;
	private Short validPhoto;
	
	private Integer vip;
	private Integer vipLevel;
	private String vipPrompt;
	private Long vipTime;
	private Short vocation;

	/**
	 * Builds a new PhotoData from each href and appends it, creating the list on the first call;
	 * adding the same href twice stores two entries.
	 */
	public void addPhoto(String href) {
		if (photos == null) {
			photos = new ArrayList<PhotoData>();
		}
		photos.add(new PhotoData(href));
	}
	
	public Short getAdmin() {
		return admin;
	}

	public Integer getAge() {
		return age;
	}

	public Integer getAstrology() {
		return astrology;
	}

	public Long getBirthday() {
		return birthday;
	}

	public Long getCharms() {
		return charms;
	}

	public String getCity() {
		return city;
	}

	public Long getCoin() {
		return coin;
	}

	public String getCollege() {
		return college;
	}

	public String getCompany() {
		return company;
	}
			
	public Integer getCurrDayGameCount() {
		return currDayGameCount;
	}
	

	public String getDistance() {
		return distance;
	}

	public Integer getHavePwd() {
		return havePwd;
	}

	public String getHomeCity() {
		return homeCity;
	}

	public String getHomeProv() {
		return homeProv;
	}

	public Long getIntegral() {
		return integral;
	}

	public Integer getIsBlack() {
		return isBlack;
	}
	
	public Integer getLikeCount() {
		return likeCount;
	}

	public Integer getLiked() {
		return liked;
	}

	public Short getMarriage() {
		return marriage;
	}

	public Integer getMsgCentCount() {
		return msgCentCount;
	}
	
	public String getName() {
		return name;
	}

	public Integer getOnline() {
		return online;
	}

	public String getPassedName() {
		return passedName;
	}

	public String getPassedPhoto() {
		return passedPhoto;
	}

	public List<PhotoData> getPhotos() {
		return photos;
	}

	public String getPingyin() {
		return pingyin;
	}

	public Long getPkMarryExpPoint() {
		return pkMarryExpPoint;
	}

	public String getProvince() {
		return province;
	}

	public Integer getRanking() {
		return ranking;
	}

	public Integer getRecvMsg() {
		return recvMsg;
	}

	public Integer getRelation() {
		return relation;
	}

	public String getRemark() {
		return remark;
	}

	public Integer getReqCount() {
		return reqCount;
	}
	public Integer getReqGroup() {
		return reqGroup;
	}
	
	public Integer getSendMsgCount() {
		return sendMsgCount;
	}

	public String getSex() {
		return sex;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * Returns the stored Calendar itself, so a caller that changes it also changes this object.
	 */
	@Deprecated
	public Calendar getTimetag() {
		return timetag;
	}
	public Short getType() {
		return type;
	}

	public Short getValidPhoto() {
		return validPhoto;
	}

	public Integer getVip() {
		return vip;
	}

	public Integer getVipLevel() {
		return vipLevel;
	}
	
	public String getVipPrompt() {
		return vipPrompt;
	}

	public Long getVipTime() {
		return vipTime;
	}

	public Short getVocation() {
		return vocation;
	}

	public boolean isChange() {
		return change;
	}
	
	public boolean isMultiPhotos() {
		return multiPhotos;
	}

	public boolean isOverChats() {
		return overChats;
	}
	
	public boolean isVip() {
		return isVip;
	}

	public void setAdmin(Short admin) {
		this.admin = admin;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public void setAstrology(Integer astrology) {
		this.astrology = astrology;
	}

	public void setBirthday(Long birthday) {
		this.birthday = birthday;
	}

	public void setChange(boolean change) {
		this.change = change;
	}

	public void setCharms(Long charms) {
		this.charms = charms;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCoin(Long coin) {
		this.coin = coin;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCurrDayGameCount(Integer currDayGameCount) {
		this.currDayGameCount = currDayGameCount;
	}
	
	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setHavePwd(Integer havePwd) {
		this.havePwd = havePwd;
	}

	public void setHomeCity(String homeCity) {
		this.homeCity = homeCity;
	}

	public void setHomeProv(String homeProv) {
		this.homeProv = homeProv;
	}

	public void setIntegral(Long integral) {
		this.integral = integral;
	}

	public void setIsBlack(Integer isBlack) {
		this.isBlack = isBlack;
	}
	
	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}

	public void setLiked(Integer liked) {
		this.liked = liked;
	}

	public void setMarriage(Short marriage) {
		this.marriage = marriage;
	}

	public void setMsgCentCount(Integer msgCentCount) {
		this.msgCentCount = msgCentCount;
	}
	
	public void setMultiPhotos(boolean multiPhotos) {
		this.multiPhotos = multiPhotos;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOnline(Integer online) {
		this.online = online;
	}
	
	public void setOverChats(boolean overChats) {
		this.overChats = overChats;
	}

	public void setPassedName(String passedName) {
		this.passedName = passedName;
	}
	
	public void setPassedPhoto(String passedPhoto) {
		this.passedPhoto = passedPhoto;
	}
	
	/**
	 * Replaces the list reference, so later addPhoto calls append to the list passed in here.
	 */
	public void setPhotos(List<PhotoData> photos) {
		this.photos = photos;
	}

	public void setPingyin(String pingyin) {
		this.pingyin = pingyin;
	}

	public void setPkMarryExpPoint(Long pkMarryExpPoint) {
		this.pkMarryExpPoint = pkMarryExpPoint;
	}
	
	public void setProvince(String province) {
		this.province = province;
	}

	public void setRanking(Integer ranking) {
		this.ranking = ranking;
	}

	public void setRecvMsg(Integer recvMsg) {
		this.recvMsg = recvMsg;
	}

	public void setRelation(Integer relation) {
		this.relation = relation;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setReqCount(Integer reqCount) {
		this.reqCount = reqCount;
	}

	public void setReqGroup(Integer reqGroup) {
		this.reqGroup = reqGroup;
	}

	public void setSendMsgCount(Integer sendMsgCount) {
		this.sendMsgCount = sendMsgCount;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * Keeps the caller's Calendar reference, so later changes the caller makes to it show up here.
	 */
	@Deprecated
	public void setTimetag(Calendar timetag) {
		this.timetag = timetag;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public void setValidPhoto(Short validPhoto) {
		this.validPhoto = validPhoto;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}

	/**
	 * Overload of the Integer setVip: a boolean argument sets isVip and leaves vip unchanged.
	 */
	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public void setVipLevel(Integer vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setVipPrompt(String vipPrompt) {
		this.vipPrompt = vipPrompt;
	}
	
	public void setVipTime(Long vipTime) {
		this.vipTime = vipTime;
	}

	public void setVocation(Short vocation) {
		this.vocation = vocation;
	}
	
	/**
	 * Prints every field except change; the photos list prints through its own toString, then
	 * BaseData's string comes last.
	 */
	@Override
	public String toString() {
		return "UserData [name=" + name + ", sex=" + sex + ", havePwd="
				+ havePwd + ", admin=" + admin + ", type=" + type + ", age="
				+ age + ", astrology=" + astrology + ", sign=" + sign
				+ ", distance=" + distance + ", online=" + online + ", pingyin="
				+ pingyin + ", timetag=" + timetag + ", validPhoto="
				+ validPhoto + ", reqCount=" + reqCount + ", reqGroup="
				+ reqGroup + ", msgCentCount=" + msgCentCount + ", province="
				+ province + ", city=" + city + ", birthday=" + birthday
				+ ", vocation=" + vocation + ", company=" + company
				+ ", college=" + college + ", homeProv=" + homeProv
				+ ", homeCity=" + homeCity + ", marriage=" + marriage
				+ ", charms=" + charms + ", integral=" + integral + ", coin="
				+ coin + ", liked=" + liked + ", likeCount=" + likeCount
				+ ", isBlack=" + isBlack + ", relation=" + relation
				+ ", remark=" + remark + ", overChats=" + overChats
				+ ", ranking=" + ranking + ", photos=" + photos
				+ ", multiPhotos=" + multiPhotos + ", isVip=" + isVip
				+ ", vip=" + vip + ", vipLevel=" + vipLevel + ", vipTime="
				+ vipTime + ", recvMsg=" + recvMsg + ", vipPrompt=" + vipPrompt
				+ ", passedName=" + passedName + ", passedPhoto=" + passedPhoto
				+ ", sendMsgCount=" + sendMsgCount + ", pkMarryExpPoint="
				+ pkMarryExpPoint + ", currDayGameCount=" + currDayGameCount
				+ ", toString()=" + super.toString() + "]";
	}

}
