// Stand-in for the Hyphenate (Easemob) chat SDK class EMTextMessageBody: called members only.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
	private String mMessage;

	public EMTextMessageBody(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return "txt:\"" + mMessage + "\"";
	}
}
