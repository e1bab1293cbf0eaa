/*
 * Holds the fields of a voice message as a Serializable bean, filled through one setter per field;
 * length is a long that stays 0 until it is set.
 */
package com.ixvodex.msg.share;

import java.io.Serializable;

/**
 * A voice message, kept as JSON under the voiceBody attribute of a Msg.
 */
public class VoiceBody implements Serializable {
	/**
	 * Changing this value makes objects serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String fileName;
	private long length;
	private String localUrl;
	private String remoteurl;
	private String secret;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public void setRemoteurl(String remoteurl) {
		this.remoteurl = remoteurl;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
}
