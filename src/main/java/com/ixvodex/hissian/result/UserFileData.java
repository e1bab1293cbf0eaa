/*
 * Serializable holder for one user's profile as shown to another user: identity, VIP state, points
 * and charms, the viewer-relative fields (relation, remark, black-list and liked flags, distance),
 * three nested parameter objects, and lists of interests, characters and photos. No method
 * validates or derives anything; getters return the stored value or reference, and setters
 * overwrite it. The three lists start null. The add methods create an ArrayList on first use and
 * then append, while setInterests, setCharacters and setPhotos replace the whole list reference.
 */
package com.ixvodex.hissian.result;

import com.ixvodex.hissian.params.BaseFileParam;
import com.ixvodex.hissian.params.HabitFileParam;
import com.ixvodex.hissian.params.LeobudFileParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserFileData implements Serializable
{
	/**
	 * Fixed version stamp for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long			serialVersionUID	= 1L;
	private Integer						id;							// 用户ID
	private Short						type;						// 注册方式
	private String						name;						// 名称
	private String						sex;						// 性别
	private Integer						age;						// 年龄
	private String						photo;						// 头像地址
	/**
	 * Two separate VIP fields share the setVip name, and Java picks the overload by argument type.
	 * setVip(true) writes isVip, while setVip(1) boxes to Integer and writes vip, leaving isVip
	 * untouched.
	 */
	private boolean						isVip;
	private Integer						vip;
	private Integer						vipLevel;
	private Long						vipTime;
	private Short						admin;
	private Long						points;
	private Integer						currDayGameCount;
	private Long						charms;
	private String						passedName;
	private String						passedPhoto;
	private Integer						astrology;

	private Long						pkMarryExpPoint;
	private Integer						likeCount;
	private Integer						relation;				// 与当前用户的关系
	private String						remark;					// 备注名称
	private boolean						isBlack;				// 是否是黑名单
	private boolean						isLiked;				// 是否是关注
	private String						distance;				// 距离
	
	
	
	/**
	 * The setters store whatever reference they are given, so later changes made through the
	 * caller's object show up here too.
	 */
	private BaseFileParam baseFile;
	private LeobudFileParam leobudFile;
	private HabitFileParam habit;
	
	
	
	

	
	public Long getPkMarryExpPoint()
	{
		return pkMarryExpPoint;
	}

	public void setPkMarryExpPoint(Long pkMarryExpPoint)
	{
		this.pkMarryExpPoint = pkMarryExpPoint;
	}

	/**
	 * Returns the live list, or null if neither setCharacters nor an addCharacter call ever ran.
	 * Changes a caller makes to the returned list change this object.
	 */
	public List<Short> getCharacters()
	{
		return characters;
	}

	public void setCharacters(List<Short> characters)
	{
		this.characters = characters;
	}

	/**
	 * All three lists start null. Only the add methods create them, and each add method creates
	 * only its own list.
	 */
	private List<Short>					interests;
	private List<Short>					characters;
	private List<PhotoData>				photos;

	public Integer getAstrology()
	{
		return astrology;
	}

	public void setAstrology(Integer astrology)
	{
		this.astrology = astrology;
	}

	public BaseFileParam getBaseFile()
	{
		return baseFile;
	}

	public void setBaseFile(BaseFileParam baseFile)
	{
		this.baseFile = baseFile;
	}

	public LeobudFileParam getLeobudFile()
	{
		return leobudFile;
	}

	public void setLeobudFile(LeobudFileParam leobudFile)
	{
		this.leobudFile = leobudFile;
	}

	public HabitFileParam getHabit()
	{
		return habit;
	}

	public void setHabit(HabitFileParam habit)
	{
		this.habit = habit;
	}

	public List<Short> getInterests()
	{
		return interests;
	}

	public void setInterests(List<Short> interests)
	{
		this.interests = interests;
	}

	/**
	 * Creates the list on first use, then appends every element in order without removing
	 * duplicates. With interests [3], passing [3, 5] gives [3, 3, 5]. A null argument throws
	 * NullPointerException from ArrayList.addAll.
	 */
	public void addAllInterest(List<Short> interests)
	{
		if(null==this.interests){
			this.interests = new ArrayList<Short>();
		}
		
		this.interests.addAll(interests);
	}
	/**
	 * Appends the single value as given, including null.
	 */
	public void addCharacter(Short character){
		if(null==this.characters){
			this.characters = new ArrayList<Short>();
		}
		
		this.characters.add(character);
	}
	/**
	 * Overloads the single-value form. A bare null literal matches both overloads and will not
	 * compile without a cast; a null list passed through a typed variable throws
	 * NullPointerException.
	 */
	public void addCharacter(List<Short> character){
		if(null==this.characters){
			this.characters = new ArrayList<Short>();
		}
		
		this.characters.addAll(character);
	}
	/**
	 * Same lazy creation as addAllInterest, but for one value; duplicates are kept.
	 */
	public void addInterest(Short interest)
	{
		if(null==this.interests){
			this.interests = new ArrayList<Short>();
		}
		
		this.interests.add(interest);
	}

	/**
	 * Wraps the string in a new PhotoData before appending, so photos holds PhotoData objects, not
	 * strings.
	 */
	public void addPhoto(String photo)
	{
		if(null==this.photos){
			this.photos = new ArrayList<PhotoData>();
		}
		
		this.photos.add(new PhotoData(photo));
	}
	
	public Short getAdmin()
	{
		return admin;
	}

	public void setAdmin(Short admin)
	{
		this.admin = admin;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Short getType()
	{
		return type;
	}

	public void setType(Short type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSex()
	{
		return sex;
	}

	public void setSex(String sex)
	{
		this.sex = sex;
	}

	public Integer getAge()
	{
		return age;
	}

	public void setAge(Integer age)
	{
		this.age = age;
	}

	public String getPhoto()
	{
		return photo;
	}

	public void setPhoto(String photo)
	{
		this.photo = photo;
	}

	public Integer getVip()
	{
		return vip;
	}

	public void setVip(Integer vip)
	{
		this.vip = vip;
	}

	public boolean isVip()
	{
		return isVip;
	}

	public void setVip(boolean isVip)
	{
		this.isVip = isVip;
	}

	public Integer getVipLevel()
	{
		return vipLevel;
	}

	public void setVipLevel(Integer vipLevel)
	{
		this.vipLevel = vipLevel;
	}

	public Long getVipTime()
	{
		return vipTime;
	}

	public void setVipTime(Long vipTime)
	{
		this.vipTime = vipTime;
	}

	public void setCharms(Long charms)
	{
		this.charms = charms;
	}

	public Long getCharms()
	{
		return charms;
	}

	public Long getPoints()
	{
		return points;
	}

	public void setPoints(Long points)
	{
		this.points = points;
	}

	public Integer getCurrDayGameCount()
	{
		return currDayGameCount;
	}

	public void setCurrDayGameCount(Integer currDayGameCount)
	{
		this.currDayGameCount = currDayGameCount;
	}

	public String getPassedName()
	{
		return passedName;
	}

	public void setPassedName(String passedName)
	{
		this.passedName = passedName;
	}

	public String getPassedPhoto()
	{
		return passedPhoto;
	}

	public void setPassedPhoto(String passedPhoto)
	{
		this.passedPhoto = passedPhoto;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public boolean isLiked()
	{
		return isLiked;
	}

	public void setLiked(boolean isLiked)
	{
		this.isLiked = isLiked;
	}

	public String getDistance()
	{
		return distance;
	}

	public void setDistance(String distance)
	{
		this.distance = distance;
	}

	public List<PhotoData> getPhotos()
	{
		return photos;
	}

	public void setPhotos(List<PhotoData> photos)
	{
		this.photos = photos;
	}

	public boolean isBlack()
	{
		return isBlack;
	}

	public void setBlack(boolean isBlack)
	{
		this.isBlack = isBlack;
	}

	public Integer getRelation()
	{
		return relation;
	}

	public void setRelation(Integer relation)
	{
		this.relation = relation;
	}

	public Integer getLikeCount()
	{
		return likeCount;
	}

	public void setLikeCount(Integer likeCount)
	{
		this.likeCount = likeCount;
	}
}
