/*
 * Declares chat-side calls: notifying that a message was sent, submitting an answer, and greeting
 * a user by id, with separate greetings toward women and men.
 */
package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.AnswerParam;
import com.ixvodex.hissian.params.ChatNotifyParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.ChatNotifyData;

/**
 * 聊天模块
 */
public interface IChatMsgAction {

	ChatNotifyData msgSendNotify(ChatNotifyParam param);

	BaseData answer(AnswerParam param);

	BaseData sayHelloToGirl(Integer userId);

	BaseData sayHelloToMan(Integer userId);
}
