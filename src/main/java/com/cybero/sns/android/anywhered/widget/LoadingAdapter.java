/*
 * Base list adapter that owns a ResourceWorker and redraws the list whenever a load finishes, with
 * onFinish posting the refresh through a Handler. onResume2 attaches the adapter as listener and
 * restarts loading, while onPause detaches it and stops loading, so hosts should call them in
 * pairs.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.cybero.sns.android.anywhered.util.ResourceWorker;

public abstract class LoadingAdapter<T> extends ItemListAdapter<T> implements
		ResourceWorker.ResourceListener {

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so
	 * refreshTask runs there; build it on the UI thread.
	 */
	protected Handler handler = new Handler();
	protected Runnable refreshTask = new Runnable() {
		public void run() {
			notifyDataSetChanged();
		}

	};
	protected ResourceWorker loader;

	public LoadingAdapter(Context context) {
		super(context);
		loader = new ResourceWorker(context);
	}

	@Override
	public void onStart(Object url) {

	}

	@Override
	public void onComplete(Object url, Object obj) {

	}

	@Override
	public void onFinish(Object url, boolean success) {
		// Runs on success and failure alike; posting makes notifyDataSetChanged run on the
		// handler's thread whichever thread reports the finish.
		handler.post(refreshTask);
	}

	public void onResume2() {
		loader.setListener(this);
		loader.setStopped(false);
		// Refreshing at once shows anything loaded while the adapter was paused.
		notifyDataSetChanged();
	}

	public void onPause() {
		loader.clearListener();
		loader.setStopped(true);
	}

	public void onLoadFinished() {

	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
	
		return null;
	}

}
