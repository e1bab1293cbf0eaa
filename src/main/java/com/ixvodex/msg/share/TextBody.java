package com.ixvodex.msg.share;

import java.io.Serializable;

/**
 * The text of a message, kept as JSON under the textBody attribute of a Msg.
 */
public class TextBody implements Serializable {
	private static final long serialVersionUID = 1L;
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "TextBody [message=" + message + "]";
	}
}
