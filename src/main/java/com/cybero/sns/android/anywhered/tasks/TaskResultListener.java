/*
 * Listener with separate success and failure methods, each given the request code that identifies
 * which call finished.
 */
package com.cybero.sns.android.anywhered.tasks;

/**
 * 结果监听器，用于任务返回成功或失败
 * 
 * @category com.cybero.sns.android.anywhered.tasks
 */
public interface TaskResultListener {
	public void onSuccess(int requestCode, Object result);
	
	public void onFailure(int requestCode, Object error);
}
