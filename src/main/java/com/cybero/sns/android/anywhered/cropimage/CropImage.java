/*
 * Shows a picture for cropping and saves the chosen part. onCreate reads the intent extras,
 * decodes the picture sampled down to about screen size and builds the view. It then posts
 * addCropWindow, so the window is placed after layout. The save button cuts the window's rectangle
 * out of mBitmap and optionally resizes it. The JPEG is written on a worker thread under a
 * progress dialog, and the result is set and the screen finished back on the main thread through
 * mHandler.
 */
package com.cybero.sns.android.anywhered.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen of ImageUtil's pick-and-crop: the picture (the intent's data with
 * "selectphoto", else the file "image-path") under a crop window of the asked aspect
 * ("aspectX"/"aspectY"); saving writes the crop, sized to "outputX" x "outputY" when given, as
 * JPEG to "image-path" and returns RESULT_OK.
 */
public class CropImage extends MonitoredActivity {

	private final Handler mHandler = new Handler();
	private ShareCropImageView mImageView;
	private HighlightView mCropWindow;
	private Bitmap mBitmap;
	private String mImagePath;
	private int mAspectX;
	private int mAspectY;
	private int mOutputX;
	private int mOutputY;
	private boolean mScaleUp;
	/**
	 * Set once by save and never cleared, since the screen always finishes after a save; it stops
	 * a second tap from starting another write.
	 */
	private boolean mSaving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle extras = getIntent().getExtras();
		// Without image-path there is nowhere to write the crop, so the screen finishes without
		// setting a result.
		if (extras == null || extras.getString("image-path") == null) {
			Toast.makeText(this, "抱歉,无法获取缓存路径！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mImagePath = extras.getString("image-path");
		mAspectX = extras.getInt("aspectX");
		mAspectY = extras.getInt("aspectY");
		mOutputX = extras.getInt("outputX");
		mOutputY = extras.getInt("outputY");
		// scaleUpIfNeeded defaults to true when the extra is absent.
		mScaleUp = extras.getBoolean("scaleUpIfNeeded", true);
		// Only the presence of "selectphoto" matters. With it the picture comes from the intent's
		// data; without it, from the very file that the crop later overwrites.
		mBitmap = decode(extras.getString("selectphoto") != null ? getIntent().getData() : Uri.parse("file://" + mImagePath));
		if (mBitmap == null) {
			finish();
			return;
		}
		setContentView(buildLayout());
		mImageView.setImageBitmap(mBitmap, true);
		// The crop window needs the view's size, known once it is laid out.
		mImageView.post(new Runnable() {
			@Override
			public void run() {
				addCropWindow();
			}
		});
	}

	private View buildLayout() {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0xFF000000);
		mImageView = new ShareCropImageView(this);
		root.addView(mImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		LinearLayout buttons = new LinearLayout(this);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button save = new Button(this);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return root;
	}

	/** The picture, sampled down to about the screen's size. */
	private Bitmap decode(Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			CropUtils.closeSilently(in);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
			options.inSampleSize = 1;
			// Doubles the sample size while halving once more would still leave the longer side at
			// least maxSide. Example: a 1920-pixel screen side and a 4000x3000 picture; 4000/2 =
			// 2000 >= 1920 gives 2, and 4000/4 = 1000 stops the loop, so the picture decodes at
			// 2000x1500.
			while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			CropUtils.closeSilently(in);
		}
	}

	/** The largest window of the asked aspect, centred; the whole picture without one. */
	private void addCropWindow() {
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		int cropWidth = width;
		int cropHeight = height;
		if (mAspectX != 0 && mAspectY != 0) {
			// Integer arithmetic. Example: a 1000x800 bitmap with aspect 1:1 gives 1000 > 800, so
			// cropWidth is 800, x is 100 and y is 0.
			if (width > height * mAspectX / mAspectY) {
				cropWidth = height * mAspectX / mAspectY;
			} else {
				cropHeight = width * mAspectY / mAspectX;
			}
		}
		int x = (width - cropWidth) / 2;
		int y = (height - cropHeight) / 2;
		mCropWindow = new HighlightView(mImageView);
		// The rectangles are in bitmap pixels. The whole bitmap bounds the window, false draws it
		// as a rectangle, and the aspect ratio is held only when both aspect values were given.
		mCropWindow.setup(mImageView.getImageMatrix(), new Rect(0, 0, width, height),
				new RectF(x, y, x + cropWidth, y + cropHeight), false, mAspectX != 0 && mAspectY != 0);
		mCropWindow.setFocus(true);
		mImageView.addHighlightView(mCropWindow);
	}

	private void save() {
		// The window exists only after the posted addCropWindow has run, so an earlier tap is
		// ignored.
		if (mCropWindow == null || mSaving) {
			return;
		}
		mSaving = true;
		Rect r = mCropWindow.getCropRect();
		// RGB_565 carries no alpha, which JPEG does not store anyway.
		Bitmap cropped = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.RGB_565);
		new Canvas(cropped).drawBitmap(mBitmap, r, new Rect(0, 0, r.width(), r.height()), null);
		if (mOutputX != 0 && mOutputY != 0) {
			Bitmap sized = CropUtils.resizeBitmap(new Matrix(), cropped, mOutputX, mOutputY, mScaleUp);
			// The cut is recycled only when resizing produced a different bitmap, so the one that
			// is kept stays usable.
			if (sized != cropped) {
				cropped.recycle();
			}
			cropped = sized;
		}
		final Bitmap result = cropped;
		CropUtils.runWithProgress(this, null, "正在保存...", new Runnable() {
			@Override
			public void run() {
				// This runs on the worker thread. setResult, the toast and finish are posted to
				// the main thread through mHandler.
				final boolean saved = write(result);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (saved) {
							// Hands back the path that was just written, the same one the caller
							// passed in.
							setResult(RESULT_OK, new Intent().putExtra("image-path", mImagePath));
						} else {
							Toast.makeText(CropImage.this, "保存图片失败", Toast.LENGTH_SHORT).show();
						}
						finish();
					}
				});
			}
		}, mHandler);
	}

	private boolean write(Bitmap bitmap) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(mImagePath);
			// JPEG at quality 90. A false return from compress counts as a failed save and shows
			// the failure toast.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			CropUtils.closeSilently(out);
			// write recycles the bitmap whether or not the write succeeded, so nothing may use it
			// afterwards.
			bitmap.recycle();
		}
	}
}
