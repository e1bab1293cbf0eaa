// Stand-in for the Hyphenate (Easemob) chat SDK class EMContactManager: the black list kept in memory;
// called members only.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private final List<String> mBlackList = new ArrayList<String>();

	EMContactManager() {
	}

	public synchronized void saveBlackList(List<String> blackList) {
		mBlackList.clear();
		if (blackList != null) {
			mBlackList.addAll(blackList);
		}
	}

	/** The black list last saved (there is no server behind the stand-in). */
	public synchronized List<String> getBlackListFromServer() throws HyphenateException {
		return new ArrayList<String>(mBlackList);
	}
}
