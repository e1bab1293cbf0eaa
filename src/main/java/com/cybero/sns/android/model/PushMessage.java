package com.cybero.sns.android.model;

/**
 * A notification to show: icon (0 keeps the app icon), title, ticker and text.
 */
public class PushMessage {
	private int mIcon;
	private String mTitle;
	private String mTicker;
	private String mContent;

	public int getIcon() {
		return mIcon;
	}

	public void setIcon(int icon) {
		mIcon = icon;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTicker() {
		return mTicker;
	}

	public void setTicker(String ticker) {
		mTicker = ticker;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}
}
