// Stand-in for the Hyphenate (Easemob) chat SDK class EMFileMessageBody: the base of the file-carrying bodies,
// called members only. Files stay where they are: the local path doubles as the remote url.
package com.hyphenate.chat;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
	public enum EMDownloadStatus {
		DOWNLOADING, SUCCESSED, PENDING
	}

	private String mFileName;
	private String mLocalUrl;
	private String mRemoteUrl;

	protected EMFileMessageBody(File file) {
		if (file != null) {
			mFileName = file.getName();
			mLocalUrl = file.getAbsolutePath();
			mRemoteUrl = mLocalUrl;
		}
	}

	public String getFileName() {
		return mFileName;
	}

	public String getLocalUrl() {
		return mLocalUrl;
	}

	public String getRemoteUrl() {
		return mRemoteUrl;
	}

	public String getSecret() {
		return "";
	}
}
