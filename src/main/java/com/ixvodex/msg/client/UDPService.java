/*
 * Chat-room operations of the UDP message client: check presence in a room, log in or out of one,
 * and send one or several Msg objects.
 */
package com.ixvodex.msg.client;

import com.ixvodex.hissian.result.Pair;
import com.ixvodex.msg.share.Msg;

import java.util.List;
import java.util.Queue;

/**
 * The chat-room calls of the UDP message client.
 */
public interface UDPService {

	public Pair<MsgResult, Boolean> inChatRoom(String chatRoomId);

	public Pair<MsgResult, Queue<Msg>> loginChatRoom(String chatRoomId,
			String nickName, String sex);

	public MsgResult logoutChatRoom(String chatRoomId);

	public MsgResult sendMessages(Msg msg);

	public MsgResult sendMessages(List<Msg> list);
}
