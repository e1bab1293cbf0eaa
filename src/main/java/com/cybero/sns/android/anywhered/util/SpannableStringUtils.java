/*
 * Builds styled text on one SpannableStringBuilder. Builder remembers where the last appended
 * piece starts, and setForegroundColor or appendClickable spans from there to the current end, so
 * each styling call follows the append it should affect.
 */
package com.cybero.sns.android.anywhered.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: each append starts a piece, and the calls after it style
 * that piece.
 */
public class SpannableStringUtils {

	public static class Builder {

		private final SpannableStringBuilder mText = new SpannableStringBuilder();
		/**
		 * Start of the latest piece: after append("Hi ") and then append("Bob") it is 3, so a
		 * colour set next covers only "Bob", from 3 to 6.
		 */
		private int mStart;

		public Builder append(CharSequence text) {
			mStart = mText.length();
			mText.append(text);
			return this;
		}

		public Builder appendText(CharSequence text) {
			return append(text);
		}

		public Builder setForegroundColor(int color) {
			// The span is exclusive at both ends, so text appended later never widens it.
			mText.setSpan(new ForegroundColorSpan(color), mStart, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return this;
		}

		public Builder appendClickable(ClickableSpan span) {
			mText.setSpan(span, mStart, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return this;
		}

		/**
		 * create and build both hand back the live builder, so later appends also change text that
		 * was already returned.
		 */
		public SpannableStringBuilder create() {
			return mText;
		}

		public SpannableStringBuilder build() {
			return mText;
		}
	}

	/** As Builder, where append(ClickableSpan) makes the last piece clickable. */
	public static class SpannableBuilder {

		private final Builder mBuilder = new Builder();

		public SpannableBuilder append(CharSequence text) {
			mBuilder.append(text);
			return this;
		}

		public SpannableBuilder append(ClickableSpan span) {
			mBuilder.appendClickable(span);
			return this;
		}

		public SpannableStringBuilder build() {
			return mBuilder.build();
		}
	}
}
