// Stand-in for the Hyphenate (Easemob) chat SDK class EMVoiceMessageBody: called members only.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
	private int mLength;

	public EMVoiceMessageBody(File voiceFile, int length) {
		super(voiceFile);
		mLength = length;
	}

	public int getLength() {
		return mLength;
	}
}
