/*
 * Shows the bundled HTML changelog asset in a WebView that is added to a LinearLayout from the
 * inflated layout. The WebView's height is set to half the display height.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class ChangelogActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(final Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(2130903073);
		final WindowManager wm = (WindowManager) getSystemService("window");
		Display display = wm.getDefaultDisplay();
		final LinearLayout rootView = (LinearLayout) findViewById(2131493235);
		webView = new WebView(this);
		final double displayModPercent = 0.50D;
		// Example: a 1920-pixel display gives a height of 960; Math.floor and the int cast drop
		// any fraction. The width fills the parent.
		final int webViewHeight = (int) Math.floor(display.getHeight()
				* displayModPercent);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, webViewHeight);

		webView.setLayoutParams(params);
		webView.loadUrl("file:///android_asset/changelog-en.html");
		rootView.addView(webView);
	}
}
