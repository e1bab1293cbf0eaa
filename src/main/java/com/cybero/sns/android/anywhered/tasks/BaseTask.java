package com.cybero.sns.android.anywhered.tasks;

import android.os.AsyncTask;

public abstract class BaseTask<T, S, M> extends AsyncTask<T, S, M> {
	/** 调用默认的多线程 */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final AsyncTask<T, S, M> executeN(T... params) {
		// executeN() on a raw task passes an Object[], which the tasks' (Void[]) casts refuse.
		if (params.length == 0 && params.getClass() == Object[].class)
			params = (T[]) new Void[0];
		// Runs on the shared thread pool, so tasks run in parallel, not one after another.
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
