/*
 * Plays a frame-by-frame animation, described by an XML resource, in an ImageView. parseFrames
 * reads each item element into an AnimationFrame that holds the raw image bytes and a duration. It
 * then posts the list to the listener on the main looper. showFrame displays one frame, schedules
 * a timer for that frame's duration and decodes the next frame. The loaded flag lets whichever of
 * those two steps finishes second move playback on, so at most the current and next bitmaps stay
 * decoded.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FrameAnimator {
	/**
	 * One parsed frame. The drawable is decoded from data on demand, and loaded is the handshake
	 * flag between the decode step and the display timer.
	 */
	public static class AnimationFrame {
		Drawable drawable;
		boolean loaded = false;
		byte[] data;
		int duration;
	}

	public interface OnFramesLoadedListener {
		void onFramesLoaded(List<AnimationFrame> frames);
	}

	public static void loadFrames(final int resId, final Context context, final OnFramesLoadedListener listener) {
		parseFrames(resId, context, listener);
	}

	public static void startAnimation(final int resId, final ImageView view, final Runnable onStart, final Runnable onFinish) {
		loadFrames(resId, view.getContext(), new OnFramesLoadedListener() {
			@Override
			public void onFramesLoaded(List<AnimationFrame> frames) {
				if (onStart != null) {
					onStart.run();
				}
				playFrames(frames, view, onFinish);
			}
		});
	}

	public static void playFrames(final List<AnimationFrame> frames, final ImageView view, final Runnable callback) {
		showFrame(frames, view, callback, 0);
	}

	private static void parseFrames(final int resId, final Context context, final OnFramesLoadedListener listener) {
		final List<AnimationFrame> list = new ArrayList<AnimationFrame>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				XmlResourceParser xrp = context.getResources().getXml(resId);

				try {
					int eventType = xrp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							if (xrp.getName().equals("item")) {
								int rid = 0;
								byte[] data = null;
								// A missing or unparsable duration attribute falls back to 1000
								// ms.
								int duration = 1000;
								for (int i = 0; i < xrp.getAttributeCount(); i++) {
									if (xrp.getAttributeName(i).equals("drawable")) {
										// The value is taken as '@' followed by a decimal resource
										// id, so "@123" gives resource 123, whose raw bytes are
										// read in full.
										rid = Integer.parseInt(xrp.getAttributeValue(i).substring(1));
										InputStream is = context.getResources().openRawResource(rid);
										data = readStream(is);
									} else if (xrp.getAttributeName(i).equals("duration")) {
										duration = xrp.getAttributeIntValue(i, 1000);
									}
								}
								AnimationFrame frame = new AnimationFrame();
								frame.data = data;
								frame.duration = duration;
								list.add(frame);
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						}
						eventType = xrp.next();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}

				// Parse errors are only printed, so the listener still receives, on the main
				// looper, whatever frames were read before the failure.
				Handler h = new Handler(context.getMainLooper());
				h.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onFramesLoaded(list);
						}
					}
				});
			}
		}).run();
	}

	/**
	 * Frame 0 is decoded here; later frames were decoded by the previous call. Once the new frame
	 * is chosen, the previous frame's bitmap is recycled and its loaded flag is reset.
	 */
	private static void showFrame(final List<AnimationFrame> frames, final ImageView view, final Runnable callback, final int index) {
		final AnimationFrame frame = frames.get(index);
		if (index == 0) {
			frame.drawable = new BitmapDrawable(view.getContext().getResources(), BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length));
		} else {
			final AnimationFrame previousFrame = frames.get(index - 1);
			BitmapDrawable d = (BitmapDrawable) previousFrame.drawable;
			Bitmap b = d.getBitmap();
			b.recycle();
			previousFrame.drawable = null;
			previousFrame.loaded = false;
		}

		view.setImageDrawable(frame.drawable);

		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If anything else has set the view's image in the meantime, playback stops here
				// and the callback never runs.
				if (view.getDrawable() == frame.drawable) {
					if (index + 1 < frames.size()) {
						AnimationFrame next = frames.get(index + 1);
						// Advances only if the next frame's decode has already finished; otherwise
						// it marks loaded, so the decode step advances instead.
						if (next.loaded) {
							showFrame(frames, view, callback, index + 1);
						} else {
							next.loaded = true;
						}
					} else {
						// playback finished

						if (callback != null) {
							callback.run();
						}
					}
				}
			}
		}, frame.duration);

		// Decodes frame index+1. Whichever of this step and the timer runs second calls showFrame,
		// so frame 1 appears only after frame 0's duration has elapsed and frame 1's bitmap
		// exists.
		if (index + 1 < frames.size()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final AnimationFrame next = frames.get(index + 1);
					next.drawable = new BitmapDrawable(view.getContext().getResources(), BitmapFactory.decodeByteArray(next.data, 0, next.data.length));
					if (next.loaded) {
						showFrame(frames, view, callback, index + 1);
					} else {
						next.loaded = true;
					}
				}
			}).run();
		}
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1.
	 */
	private static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = is.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.flush();
		outSteam.close();
		return outSteam.toByteArray();
	}
}
