/*
 * Identifies which special picture a viewer asks for and who sent it.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

/**
 * 查看特殊图片参数类
 * 
 */
public class ViewPrivateImgParam implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so besides -1 it may also be null when the client does not send it.
	 */
	private Integer id;//id 根据类型查看的照片id -1为头像
	private Integer senderId;//发送方id
	/**
	 * Primitive with an initial 1, so a caller that never sets type gets 1, not 0.
	 */
	private int type =1;
	
	public Integer getId() {
		return id;
	}
	public Integer getSenderId() {
		return senderId;
	}
	public int getType() {
		return type;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setSenderId(Integer senderId) {
		this.senderId = senderId;
	}
	public void setType(int type) {
		this.type = type;
	}
	@Override
	public String toString() {
		return "ViewPrivateImgParam [type=" + type + ", id=" + id
				+ ", senderId=" + senderId + "]";
	}
}
