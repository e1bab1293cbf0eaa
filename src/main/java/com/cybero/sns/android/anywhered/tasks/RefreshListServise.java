/*
 * A bound service that keeps two repeating timers on a handler while a client is bound. One timer
 * broadcasts a local friend-list refresh intent every 30 minutes, and the other broadcasts a
 * person-center refresh intent every 30 seconds. onCreate builds the handler, runnables and binder
 * once. onBind starts the timers and onUnbind cancels them.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

public class RefreshListServise extends Service{
	private LocalBroadcastManager broadcastManager;
	private Handler handler;
	/**
	 * Each runnable reschedules itself, so after onBind it fires repeatedly until onUnbind removes
	 * it.
	 */
	private Runnable refreshFriendRunnable,refreshPersonRunnable;
	private IBinder binder;
	
	@Override
	public IBinder onBind(Intent intent) {
		// 1800000 ms is 30 minutes and 30000 ms is 30 seconds. These are the first delays, and the
		// runnables reuse the same delays afterwards.
		handler.postDelayed(refreshFriendRunnable, 1800000);
		handler.postDelayed(refreshPersonRunnable, 30000);
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// These null checks make onCreate build each object only once. onBind and onUnbind rely on
		// it having run first.
		if (broadcastManager == null) {
			broadcastManager = LocalBroadcastManager.getInstance(getApplication());
		}
		if (handler == null) {
			handler = new Handler();
		}
		if (refreshFriendRunnable == null) {
			refreshFriendRunnable = new Runnable() {
				
				@Override
				public void run() {
					broadcastManager.sendBroadcast(new Intent("com.cybero.sns.android.anywhered.intent.action.INTENT_REFRESH_FRIENDLIST"));
					// Pending copies are removed before reposting, so at most one friend refresh
					// stays queued.
					handler.removeCallbacks(refreshFriendRunnable);
					handler.postDelayed(refreshFriendRunnable, 1800000);
				}
			};
			
		}
		if (refreshPersonRunnable == null) {
			refreshPersonRunnable = new Runnable() {
				
				@Override
				public void run() {
					broadcastManager.sendBroadcast(new Intent("com.cybero.sns.android.anywhered.intent.action.INTENT_REFRESH_PERSONCENTER"));
					// This is the same remove-then-repost step, which keeps a single pending
					// person refresh every 30 seconds.
					handler.removeCallbacks(refreshPersonRunnable);
					handler.postDelayed(refreshPersonRunnable, 30000);
				}
			};
			
		}
		if (binder == null) {
			binder = new RefreshBinder();
		}
	}
	
	/**
	 * The binder has no methods. Binding serves only to start and stop the timers.
	 */
	public class RefreshBinder extends Binder{
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Both pending runnables are removed, which stops the refresh broadcasts when the client
		// unbinds.
		handler.removeCallbacks(refreshFriendRunnable);
		handler.removeCallbacks(refreshPersonRunnable);
		return super.onUnbind(intent);
	}

}
