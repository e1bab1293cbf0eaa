/*
 * Shows a web page in a WebViewFragment, with the title and url passed as extras by start. A
 * "share" extra switches to full screen with no title bar. onCreate also turns on hardware
 * acceleration and, on KitKat and later, hides the navigation bar in immersive mode.
 */
package com.cybero.sns.android.anywhered;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.WebViewFragment;

public class WebViewActivity extends MyFragmentActivity {

	private WebViewFragment webFragment;

	@Override
	protected boolean setFullScreen() {
		// This needs a non-null extras bundle. Launches through start always supply one, because
		// title and url are put in.
		if (getIntent().getExtras().containsKey("share")) {
			return true;
		}
		return super.setFullScreen();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Builds the intent this screen expects. No new-task flag is added, so the context must be
	 * able to start an activity directly.
	 */
	public static void start(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected boolean haveTitle() {
		// A share launch hides the title bar, matching the full screen chosen in setFullScreen.
		if (getIntent().getExtras().containsKey("share")) {
			return false;
		}
		return super.haveTitle();
	}

	@Override
	protected void inflateLayout() {
		webFragment = new WebViewFragment();
		addDefaultFragment(webFragment);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is the "title" extra that start puts in.
		setTitle(getIntent().getStringExtra("title"));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// The navigation-hiding and immersive flags are applied through the window attributes only
		// on API 19 and later, where SYSTEM_UI_FLAG_IMMERSIVE exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        WindowManager.LayoutParams params = getWindow().getAttributes();
	        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
	        getWindow().setAttributes(params);
	    }
	}
}
