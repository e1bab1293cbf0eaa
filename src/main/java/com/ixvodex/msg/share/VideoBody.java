/*
 * Holds the fields of a video message as a Serializable bean, each field written by its own
 * setter; the file length is a long that stays 0 until it is set.
 */
package com.ixvodex.msg.share;

import java.io.Serializable;

/**
 * A video message, kept as JSON under the videoBody attribute of a Msg.
 */
public class VideoBody implements Serializable {
	/**
	 * Changing this value makes objects serialized with the old value fail to deserialize, so it
	 * stays fixed while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String fileName;
	private String loaclThumb;
	private String localUrl;
	private String remoteurl;
	private String thumbnailSecret;
	private String thumbnailUrl;
	private String secret;
	private long videoFileLengdth;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setLoaclThumb(String loaclThumb) {
		this.loaclThumb = loaclThumb;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public void setRemoteurl(String remoteurl) {
		this.remoteurl = remoteurl;
	}

	public void setThumbnailSecret(String thumbnailSecret) {
		this.thumbnailSecret = thumbnailSecret;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setVideoFileLengdth(long videoFileLengdth) {
		this.videoFileLengdth = videoFileLengdth;
	}
}
