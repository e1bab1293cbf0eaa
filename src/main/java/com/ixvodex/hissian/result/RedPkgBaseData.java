/*
 * BaseData subclass holding the fields for one red packet: its id, type, level and comment, a
 * block of sender profile fields, two coin amounts, and a hall id with a chain number and count.
 * Each value is stored and returned unchanged. toString lists every field, followed by the
 * parent's output.
 */
package com.ixvodex.hissian.result;

public class RedPkgBaseData extends BaseData {
	
	private static final long serialVersionUID = 1L;

	// 红包基本信息类

	private String redPkgId;
	/**
	 * Every field is boxed and starts as null, so readers must null-check before unboxing. For
	 * example, comparing getType() with an int using == throws NullPointerException when the type
	 * was never set.
	 */
	private Integer type;
	private Integer redPkgLevel;
	private String comment;

	private Integer senderId;
	private String senderName;
	private String senderSex;
	private String senderPhoto;
	private Integer senderVip;
	private Integer senderVipLevel; 

	/**
	 * currentCoin and sendRedPkgMinCoin are both Long. Comparing them, for example currentCoin >=
	 * sendRedPkgMinCoin, unboxes both and throws NullPointerException if either was never set.
	 */
	private Long currentCoin;
	private Long sendRedPkgMinCoin;

	private String easeRoomHallId;
	/**
	 * The chain number and chain count are separate Integers; nothing here keeps the number within
	 * the count.
	 */
	private Integer redPkgChainNo;
	private Integer redPkgChainCount;

	public String getComment() {
		return comment;
	}
	public Long getCurrentCoin() {
		return currentCoin;
	}
	public String getEaseRoomHallId() {
		return easeRoomHallId;
	}
	public Integer getRedPkgChainCount() {
		return redPkgChainCount;
	}
	public Integer getRedPkgChainNo() {
		return redPkgChainNo;
	}
	public String getRedPkgId() {
		return redPkgId;
	}
	public Integer getRedPkgLevel() {
		return redPkgLevel;
	}
	public Long getSendRedPkgMinCoin() {
		return sendRedPkgMinCoin;
	}
	public Integer getSenderId() {
		return senderId;
	}
	public String getSenderName() {
		return senderName;
	}
	public String getSenderPhoto() {
		return senderPhoto;
	}
	public String getSenderSex() {
		return senderSex;
	}
	public Integer getSenderVip() {
		return senderVip;
	}
	public Integer getSenderVipLevel() {
		return senderVipLevel;
	}
	public Integer getType() {
		return type;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setCurrentCoin(Long currentCoin) {
		this.currentCoin = currentCoin;
	}
	public void setEaseRoomHallId(String easeRoomHallId) {
		this.easeRoomHallId = easeRoomHallId;
	}
	public void setRedPkgChainCount(Integer redPkgChainCount) {
		this.redPkgChainCount = redPkgChainCount;
	}
	public void setRedPkgChainNo(Integer redPkgChainNo) {
		this.redPkgChainNo = redPkgChainNo;
	}
	public void setRedPkgId(String redPkgId) {
		this.redPkgId = redPkgId;
	}
	public void setRedPkgLevel(Integer redPkgLevel) {
		this.redPkgLevel = redPkgLevel;
	}
	public void setSendRedPkgMinCoin(Long sendRedPkgMinCoin) {
		this.sendRedPkgMinCoin = sendRedPkgMinCoin;
	}
	public void setSenderId(Integer senderId) {
		this.senderId = senderId;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public void setSenderPhoto(String senderPhoto) {
		this.senderPhoto = senderPhoto;
	}
	public void setSenderSex(String senderSex) {
		this.senderSex = senderSex;
	}
	public void setSenderVip(Integer senderVip) {
		this.senderVip = senderVip;
	}
	public void setSenderVipLevel(Integer senderVipLevel) {
		this.senderVipLevel = senderVipLevel;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	/**
	 * Covers all fifteen fields before the parent's toString. A newly added field shows in logs
	 * only if it is added to this concatenation by hand.
	 */
	@Override
	public String toString() {
		return "RedPkgBaseData [redPkgId=" + redPkgId + ", type=" + type
				+ ", redPkgLevel=" + redPkgLevel + ", comment=" + comment
				+ ", senderId=" + senderId + ", senderName=" + senderName
				+ ", senderSex=" + senderSex + ", senderPhoto=" + senderPhoto
				+ ", senderVip=" + senderVip + ", senderVipLevel="
				+ senderVipLevel + ", currentCoin=" + currentCoin
				+ ", sendRedPkgMinCoin=" + sendRedPkgMinCoin
				+ ", easeRoomHallId=" + easeRoomHallId + ", redPkgChainNo="
				+ redPkgChainNo + ", redPkgChainCount=" + redPkgChainCount
				+ ", toString()=" + super.toString() + "]";
	}
}
