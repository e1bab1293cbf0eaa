/*
 * Turns an incoming chat message into feedback for the user. onNewMsg posts one status bar
 * notification under a fixed id, so each message replaces the one before. It then vibrates and
 * plays the default notification tone, unless the ringer is silent or the last alert was less than
 * a second ago. init must run first; until it does, both steps return without effect. The optional
 * provider supplies the text, title, icon and launch intent, and any value it leaves null or zero
 * falls back to an app default.
 */
package com.easemob.applib.model;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;

/**
 * Tells the user of new chat messages: a status bar notification, a vibration and the
 * notification tone. What the notification shows and opens comes from the
 * HXNotificationInfoProvider.
 */
public class HXNotifier {
	private static final int NOTIFY_ID = 341;
	/** Vibration and tone are played at most once in this time. */
	private static final long QUIET_MILLIS = 1000;

	protected Context appContext;
	protected NotificationManager notificationManager;
	protected HXNotificationInfoProvider notificationInfoProvider;
	/**
	 * Time of the last alert that passed the quiet check; it starts at 0, so the first message
	 * always passes.
	 */
	protected long lastNotifiyTime;
	/**
	 * Default notification tone, looked up on first use and reused afterwards.
	 */
	protected Ringtone ringtone;

	public interface HXNotificationInfoProvider {
		String getDisplayedText(EMMessage message);

		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		String getTitle(EMMessage message);

		int getSmallIcon(EMMessage message);

		Intent getLaunchIntent(EMMessage message);
	}

	public HXNotifier init(Context context) {
		appContext = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		return this;
	}

	public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
		notificationInfoProvider = provider;
	}

	/**
	 * Synchronized so two messages arriving together cannot interleave their notifications or the
	 * quiet check. It always posts with isForeground false, so the title and text are always set.
	 */
	public synchronized void onNewMsg(EMMessage message) {
		sendNotification(message, false);
		viberateAndPlayTone(message);
	}

	/**
	 * @param isForeground true while the app is in front: then only the ticker text is shown
	 */
	protected void sendNotification(EMMessage message, boolean isForeground) {
		if (appContext == null || notificationManager == null) {
			return;
		}
		String displayed = null;
		String title = null;
		String latest = null;
		int smallIcon = 0;
		Intent launchIntent = null;
		if (notificationInfoProvider != null) {
			displayed = notificationInfoProvider.getDisplayedText(message);
			title = notificationInfoProvider.getTitle(message);
			// The counts passed are always 1 sender and 1 message.
			latest = notificationInfoProvider.getLatestText(message, 1, 1);
			smallIcon = notificationInfoProvider.getSmallIcon(message);
			launchIntent = notificationInfoProvider.getLaunchIntent(message);
		}
		// Fallbacks: the sender id as ticker, the app label as title, the ticker as text, the app
		// icon, and the app's launcher intent.
		if (displayed == null) {
			displayed = message.getFrom();
		}
		if (title == null) {
			title = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
		}
		if (latest == null) {
			latest = displayed;
		}
		if (smallIcon == 0) {
			smallIcon = appContext.getApplicationInfo().icon;
		}
		if (launchIntent == null) {
			launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
				.setSmallIcon(smallIcon)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setTicker(displayed);
		if (!isForeground) {
			builder.setContentTitle(title).setContentText(latest);
		}
		// getLaunchIntentForPackage returns null for an app with no launcher activity; the
		// notification then has no tap action.
		if (launchIntent != null) {
			// Using the same request code together with FLAG_UPDATE_CURRENT makes each message
			// overwrite the extras of a single pending intent instead of creating a new one.
			PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, launchIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(pendingIntent);
		}
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	public void viberateAndPlayTone(EMMessage message) {
		if (appContext == null) {
			return;
		}
		long now = System.currentTimeMillis();
		// Example: messages at 0 ms, 400 ms and 1200 ms alert at 0 and 1200, and the one at 400 is
		// skipped. The time is recorded before the silent check, so a call in silent mode still
		// starts a quiet second.
		if (now - lastNotifiyTime < QUIET_MILLIS) {
			return;
		}
		lastNotifiyTime = now;
		AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			return;
		}
		Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// Pattern: wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms; a repeat index of
			// -1 plays it once.
			vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
		}
		if (ringtone == null) {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			ringtone = uri == null ? null : RingtoneManager.getRingtone(appContext, uri);
		}
		// A tone that is still playing is not restarted.
		if (ringtone != null && !ringtone.isPlaying()) {
			ringtone.play();
		}
	}
}
