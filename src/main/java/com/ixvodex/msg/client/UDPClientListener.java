/*
 * Callback interface that supplies byte encoding and decoding, a client version, a sid and a uid,
 * and receives room and hall Msg objects, answering each with a boolean.
 */
package com.ixvodex.msg.client;

import com.ixvodex.msg.share.Msg;

public interface UDPClientListener {

	/**
	 * 对数据进行解码
	 */
	public byte[] decode(byte[] data) throws Exception;

	/**
	 * 对数据进行编码
	 */
	public byte[] encode(byte[] data) throws Exception;

	/**
	 * 获取客户端的版本号
	 */
	public long getClientVersion();

	/**
	 * 获取sid
	 */
	public String getSid();

	/**
	 * 获取uid
	 */
	public String getUid();

	/**
	 * 接收到房间消息
	 */
	public boolean receivedChatRoomMsg(Msg msg);

	/**
	 * 接收到大厅相关消息
	 */
	public boolean receivedHallMsg(Msg msg);
}
