package com.cybero.sns.android.anywhered.cropimage;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * An activity that tells its listeners when it is destroyed, so that work started for it (such
 * as the progress of CropUtils.runWithProgress) can end with it.
 */
public class MonitoredActivity extends Activity {

	/**
	 * Told when the activity is destroyed.
	 */
	public interface LifeCycleListener {
		void onActivityDestroyed(MonitoredActivity activity);
	}

	private final ArrayList<LifeCycleListener> mListeners = new ArrayList<LifeCycleListener>();

	public void addLifeCycleListener(LifeCycleListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeLifeCycleListener(LifeCycleListener listener) {
		mListeners.remove(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (LifeCycleListener listener : new ArrayList<LifeCycleListener>(mListeners)) {
			listener.onActivityDestroyed(this);
		}
	}
}
