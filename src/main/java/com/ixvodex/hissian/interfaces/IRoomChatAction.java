/*
 * Declares one chat-room call, which reports a sent hall message and returns a
 * HallMsgBringTopData.
 */
package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.HallChatParam;
import com.ixvodex.hissian.result.HallMsgBringTopData;

/**
 * 聊天室模块
 */
public interface IRoomChatAction {

	HallMsgBringTopData notifySendMsg(HallChatParam param);
}
