/*
 * Crops the picture to a centred square, then paints that square through a circular mask onto a
 * new bitmap of the same size.
 */
package com.cybero.sns.android.anywhered.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that cuts the largest centred circle out of a picture.
 */
public class CircleTransformation implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		// For 300 by 200 pixels, size is 200, x is 50 and y is 0.
		int size = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;
		Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
		if (squared != source) {
			// Picasso expects the input to be recycled when a different bitmap is returned.
			source.recycle();
		}
		// ARGB_8888 keeps alpha, so the corners outside the circle stay transparent.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float radius = size / 2f;
		new Canvas(output).drawCircle(radius, radius, radius, paint);
		squared.recycle();
		return output;
	}

	@Override
	public String key() {
		// Picasso adds this to the cache key of transformed pictures.
		return "circle";
	}
}
