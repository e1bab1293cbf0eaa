package com.cybero.sns.android.rpc.task;

/**
 * Receives a task's outcome, tagged with the request code given to that task.
 */
public interface Callback<T> {
  void onResponse(int requestCode, T result);
  void onError(int requestCode, Result<T> result);
}
