/*
 * Entry screen that never stays visible. onCreate may start an update check, refreshes the Umeng
 * online config, then hands its own intent to onNewIntent. onNewIntent hides the window, starts
 * AutoLoginActivity and finishes, so every intent delivered here takes that same path. Transition
 * animations are turned off both on opening and on finishing.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class MainActivity extends Activity {
	@Override
	public void finish() {
		overridePendingTransition(0, 0);
		super.finish();
	}

	@Override
	protected void onCreate(final Bundle paramBundle) {
		super.onCreate(paramBundle);
		overridePendingTransition(0, 0);
		// The update check is skipped when AppConfig.skipUpdateCheck is set.
		if (!AppConfig.skipUpdateCheck) {
			new CheckUpdateTask(this).executeN(new Void[0]);
		}
		MobclickAgent.updateOnlineConfig(this);
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(final Intent paramIntent) {
		setVisible(false);
		startActivity(new Intent(this, AutoLoginActivity.class));
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
