// Stand-in for the Hyphenate (Easemob) chat SDK class EMNormalFileMessageBody: called members only.
package com.hyphenate.chat;

import java.io.File;

public class EMNormalFileMessageBody extends EMFileMessageBody {
	private long mFileSize;

	public EMNormalFileMessageBody(File file) {
		super(file);
		mFileSize = file.length();
	}

	public long getFileSize() {
		return mFileSize;
	}
}
