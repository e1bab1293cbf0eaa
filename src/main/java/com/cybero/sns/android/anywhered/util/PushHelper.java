/*
 * Rounds the corners of pictures that Picasso loads. transform paints the source through a clamped
 * shader into a new round rectangle of the same size, and key gives Picasso a cache name that
 * differs by radius.
 */
package com.cybero.sns.android.anywhered.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of a picture by a radius in pixels.
 */
public class PushHelper implements Transformation {

	private final int mRadius;

	public PushHelper(int radius) {
		mRadius = radius;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		Canvas canvas = new Canvas(output);
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
		// Picasso expects the source to be recycled whenever a different bitmap is returned, and
		// output here is always a new one.
		if (output != source) {
			source.recycle();
		}
		return output;
	}

	@Override
	public String key() {
		return "rounded(" + mRadius + ")";
	}
}
