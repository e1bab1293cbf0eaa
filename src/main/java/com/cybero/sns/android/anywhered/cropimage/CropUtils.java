package com.cybero.sns.android.anywhered.cropimage;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;

import java.io.Closeable;
import java.io.IOException;

/**
 * Helpers of the crop screen: background work under a progress dialog, closing streams and
 * scaling the cropped picture to the size asked for.
 */
class CropUtils {

	private CropUtils() {
	}

	public static void closeSilently(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// nothing left to do with it
		}
	}

	/**
	 * Runs job on a new thread while a progress dialog (title, message) shows; the dialog closes
	 * through handler when the job ends, or when the activity is destroyed first.
	 */
	public static void runWithProgress(MonitoredActivity activity, String title, String message,
			final Runnable job, final Handler handler) {
		final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		final MonitoredActivity.LifeCycleListener listener = new MonitoredActivity.LifeCycleListener() {

			@Override
			public void onActivityDestroyed(MonitoredActivity destroyed) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		final MonitoredActivity owner = activity;
		owner.addLifeCycleListener(listener);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					job.run();
				} finally {
					handler.post(new Runnable() {

						@Override
						public void run() {
							owner.removeLifeCycleListener(listener);
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * source scaled (keeping its proportions, then cut at the centre) to targetWidth x
	 * targetHeight. A source smaller than the target is enlarged only when scaleUp is set;
	 * otherwise it is centred on a target-sized picture.
	 */
	public static Bitmap resizeBitmap(Matrix scaler, Bitmap source, int targetWidth, int targetHeight, boolean scaleUp) {
		int deltaX = source.getWidth() - targetWidth;
		int deltaY = source.getHeight() - targetHeight;
		if (!scaleUp && (deltaX < 0 || deltaY < 0)) {
			Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
			android.graphics.Canvas canvas = new android.graphics.Canvas(target);
			int left = Math.max(0, deltaX / 2);
			int top = Math.max(0, deltaY / 2);
			android.graphics.Rect src = new android.graphics.Rect(left, top,
					left + Math.min(targetWidth, source.getWidth()), top + Math.min(targetHeight, source.getHeight()));
			int dstX = (targetWidth - src.width()) / 2;
			int dstY = (targetHeight - src.height()) / 2;
			android.graphics.Rect dst = new android.graphics.Rect(dstX, dstY, targetWidth - dstX, targetHeight - dstY);
			canvas.drawBitmap(source, src, dst, null);
			return target;
		}
		float sourceRatio = (float) source.getWidth() / source.getHeight();
		float targetRatio = (float) targetWidth / targetHeight;
		int cropWidth = source.getWidth();
		int cropHeight = source.getHeight();
		if (sourceRatio > targetRatio) {
			cropWidth = Math.round(source.getHeight() * targetRatio);
		} else {
			cropHeight = Math.round(source.getWidth() / targetRatio);
		}
		scaler.setScale((float) targetWidth / cropWidth, (float) targetHeight / cropHeight);
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
				(source.getHeight() - cropHeight) / 2, cropWidth, cropHeight, scaler, true);
		if (cropped.getWidth() == targetWidth && cropped.getHeight() == targetHeight) {
			return cropped;
		}
		Bitmap result = Bitmap.createScaledBitmap(cropped, targetWidth, targetHeight, true);
		if (result != cropped && cropped != source) {
			cropped.recycle();
		}
		return result;
	}
}
