// Stand-in for the Hyphenate (Easemob) chat SDK class EMCmdMessageBody: called members only.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
	private String mAction;

	public EMCmdMessageBody(String action) {
		mAction = action;
	}

	public String action() {
		return mAction;
	}

	@Override
	public String toString() {
		return "cmd:\"" + mAction + "\"";
	}
}
