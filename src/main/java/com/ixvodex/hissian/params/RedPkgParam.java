/*
 * Describes a red packet to send: its type, how many users split it, the total coins, the scene it
 * is sent in with that scene's object id, a comment and a cash ratio. Every field is boxed, so any
 * value the client leaves out arrives as null and must be checked before it is unboxed or used in
 * arithmetic.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

/**
 * 发红包参数
 * 
 */
public class RedPkgParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer type;	//红包类型
	private Integer users;	//包几个
	private Long coins;		//分多少钱
	private Integer sceneType;//场景类型 0-无特定场景（工具）；1-聊天室；2-约单
	/**
	 * A String because, depending on sceneType, it holds either a chat room id or an order number.
	 */
	private String sceneObjId;//场景对象id,聊天室id,约单订单号
	private String comment;//备注
	/**
	 * Nothing here enforces the 0 to 1 range or the -1 case, and toString leaves this field out.
	 */
	private Double obtainCashRatio;//平均领到提现的金币比例(全部为0-1,-1时，根据show_status自动符默认比例）
	public Long getCoins() {
		return coins;
	}
	public String getComment() {
		return comment;
	}
	public Double getObtainCashRatio() {
		return obtainCashRatio;
	}
	public String getSceneObjId() {
		return sceneObjId;
	}
	public Integer getSceneType() {
		return sceneType;
	}
	public Integer getType() {
		return type;
	}
	public Integer getUsers() {
		return users;
	}
	public void setCoins(Long coins) {
		this.coins = coins;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setObtainCashRatio(Double obtainCashRatio) {
		this.obtainCashRatio = obtainCashRatio;
	}
	public void setSceneObjId(String sceneObjId) {
		this.sceneObjId = sceneObjId;
	}
	public void setSceneType(Integer sceneType) {
		this.sceneType = sceneType;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public void setUsers(Integer users) {
		this.users = users;
	}
	@Override
	public String toString() {
		return "RedPkgParam [type=" + type + ", users=" + users + ", coins="
				+ coins + ", sceneType=" + sceneType + ", sceneObjId="
				+ sceneObjId + ", comment=" + comment + "]";
	}
}
