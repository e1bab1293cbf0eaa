// Stand-in for the Hyphenate (Easemob) chat SDK exception HyphenateException.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
	private int mErrorCode;

	public HyphenateException(String message) {
		super(message);
	}

	public HyphenateException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
