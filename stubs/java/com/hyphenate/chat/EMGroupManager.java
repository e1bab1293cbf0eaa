// Stand-in for the Hyphenate (Easemob) chat SDK class EMGroupManager: called members only. Groups live in the
// app's own backend; the stand-in keeps none, so there is nothing to load.
package com.hyphenate.chat;

public class EMGroupManager {
	EMGroupManager() {
	}

	public void loadAllGroups() {
	}
}
