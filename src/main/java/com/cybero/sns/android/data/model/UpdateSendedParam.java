package com.cybero.sns.android.data.model;

/**
 * The values a finished send hands back to the chat list: the message, its row and, when there
 * is one, the server's answer.
 */
public class UpdateSendedParam {

	private final Object[] mValues;

	public UpdateSendedParam(Object... values) {
		mValues = values;
	}

	public Object[] getValues() {
		return mValues;
	}
}
