package com.easemob.applib.model;

import com.hyphenate.chat.EMConversation;

/**
 * One row of the conversation list: a conversation and whether it is checked for deletion.
 */
public class ConversationData {
	private boolean mChecked;
	private EMConversation mConversation;

	public ConversationData(boolean checked, EMConversation conversation) {
		mChecked = checked;
		mConversation = conversation;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}

	public EMConversation getConversation() {
		return mConversation;
	}
}
