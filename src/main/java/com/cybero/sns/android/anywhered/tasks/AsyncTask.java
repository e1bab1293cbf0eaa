package com.cybero.sns.android.anywhered.tasks;

/**
 * The app's AsyncTask: android.os.AsyncTask with executeN, which runs on the thread pool.
 */
public abstract class AsyncTask<Params, Progress, Result> extends BaseTask<Params, Progress, Result> {
}
