// Stand-in for the Hyphenate (Easemob) chat SDK class EMImageMessageBody: called members only.
// The image is its own thumbnail.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
	private String mThumbnailUrl;
	private String mThumbnailLocalPath;
	private EMDownloadStatus mThumbnailDownloadStatus = EMDownloadStatus.SUCCESSED;

	public EMImageMessageBody(File imageFile) {
		super(imageFile);
		mThumbnailUrl = getRemoteUrl();
		mThumbnailLocalPath = getLocalUrl();
	}

	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	public String thumbnailLocalPath() {
		return mThumbnailLocalPath;
	}

	public EMDownloadStatus thumbnailDownloadStatus() {
		return mThumbnailDownloadStatus;
	}

	public String getThumbnailSecret() {
		return getSecret();
	}
}
