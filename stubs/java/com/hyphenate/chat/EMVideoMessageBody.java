// Stand-in for the Hyphenate (Easemob) chat SDK class EMVideoMessageBody: called members only.
package com.hyphenate.chat;

import java.io.File;

/**
 * Stores the thumbnail path as both the local thumbnail and the thumbnail url; nothing is uploaded
 * or downloaded.
 */
public class EMVideoMessageBody extends EMFileMessageBody {
	private String mLocalThumb;
	private String mThumbnailUrl;
	private int mDuration;
	private long mVideoFileLength;

	public EMVideoMessageBody(String videoPath, String thumbPath, int duration, long videoFileLength) {
		super(new File(videoPath));
		mLocalThumb = thumbPath;
		mThumbnailUrl = thumbPath;
		mDuration = duration;
		mVideoFileLength = videoFileLength;
	}

	public String getLocalThumb() {
		return mLocalThumb;
	}

	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	public String getThumbnailSecret() {
		return getSecret();
	}

	public int getDuration() {
		return mDuration;
	}

	public long getVideoFileLength() {
		return mVideoFileLength;
	}
}
