/*
 * Decodes bitmaps from a file path or a resource id, scaled down to roughly a requested size. Each
 * loader first reads only the image bounds, derives a sample size from them with
 * calculateInSampleSize, then decodes again with that size. loadBitmap picks the loader from the
 * runtime type of its path argument.
 */
package com.cybero.sns.android.anywhered.widget.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.text.TextUtils;

public class BitmapDecoder {

	public static int calculateInSampleSize(Options options, int reqWidth,
			int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// A source that fits the requested size in both directions keeps a sample size of 1, so
		// images are never scaled up.
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			// The larger ratio wins so that both dimensions fit: 2000x1000 into 500x500 gives
			// ratios 4 and 2, so 4.
			inSampleSize = Math.max(widthRatio, heightRatio);
		}

		return inSampleSize;
	}

	public static Bitmap loadResourceBitmap(Context context, int id,
			int reqWidth, int reqHeight) {
		Bitmap bitmap = null;

		// An id of 0 returns null without decoding.
		if (id != 0) {
			Options options = new Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this call only fills outWidth and outHeight.
			BitmapFactory.decodeResource(context.getResources(), id, options);

			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory
					.decodeResource(context.getResources(), id, options);
		}

		return bitmap;
	}

	public static Bitmap loadBitmap(Context context, Object path, int reqWidth,
			int reqHeight) {
		Bitmap bitmap = null;

		if (path instanceof String) {
			bitmap = loadFileBitmap((String) path, reqWidth, reqHeight);
		} else if (path instanceof Integer && context != null) {
			bitmap = loadResourceBitmap(context, (Integer) path, reqWidth,
					reqHeight);
		}

		return bitmap;
	}

	public static Bitmap loadFileBitmap(String fileName, int reqWidth,
			int reqHeight) {
		Bitmap bitmap = null;

		// A null or empty name returns null.
		if (!TextUtils.isEmpty(fileName)) {
			final Options options = new Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);

			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(fileName, options);
		}

		return bitmap;
	}
}
