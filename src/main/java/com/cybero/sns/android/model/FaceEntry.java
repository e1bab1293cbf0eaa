package com.cybero.sns.android.model;

/**
 * One emotion of the face panel, as read from the emotions file: its group type, its drawable
 * resource name and the name written into text.
 */
public class FaceEntry {
	private String mType;
	private String mIcon;
	private String mName;

	public FaceEntry(String type, String icon, String name) {
		mType = type;
		mIcon = icon;
		mName = name;
	}

	public String getResourceName() {
		return mIcon;
	}

	public String getName() {
		return mName;
	}
}
