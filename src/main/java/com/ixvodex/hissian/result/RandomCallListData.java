/*
 * Result extending CallbackData that carries a list of users, one UserBaseData for the called
 * party and a free call length.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;
import java.util.List;

public class RandomCallListData extends CallbackData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<UserBaseData> users;
	private UserBaseData called;//被呼叫人的信息
	/**
	 * Boxed but initialised to 0, so it reads 0 until set. setFreeCallLen(null) can still make it
	 * null.
	 */
	private Integer freeCallLen = 0;// 免费拨打时长 
	
	public UserBaseData getCalled() {
		return called;
	}
	
	public Integer getFreeCallLen() {
		return freeCallLen;
	}
	
	public List<UserBaseData> getUsers() {
		return users;
	}
	public void setCalled(UserBaseData called) {
		this.called = called;
	}
	public void setFreeCallLen(Integer freeCallLen) {
		this.freeCallLen = freeCallLen;
	}
	
	public void setUsers(List<UserBaseData> users) {
		this.users = users;
	}
	@Override
	public String toString() {
		return "RandomCallListData [users=" + users + ", called=" + called
				+ ", freeCallLen=" + freeCallLen + ", toString()="
				+ super.toString() + "]";
	}
	

}
