package com.cybero.sns.android.anywhered.widget;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur run three times across and down, which comes close to a
 * Gaussian blur of the given radius.
 */
public class FastBlur {

	public static Bitmap blur(Bitmap source, int radius) {
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] buffer = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, buffer, w, h, radius, 1, w);
			boxBlur(buffer, pixels, h, w, radius, w, 1);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with its neighbours within radius along one direction: lines of length
	 * len, step apart within a line and lineStep apart from line to line; count lines.
	 */
	private static void boxBlur(int[] in, int[] out, int len, int count, int radius, int step, int lineStep) {
		int window = radius * 2 + 1;
		for (int line = 0; line < count; line++) {
			int base = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[base + clamp(i, len) * step];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				out[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				int add = in[base + clamp(i + radius + 1, len) * step];
				int remove = in[base + clamp(i - radius, len) * step];
				a += (add >>> 24) - (remove >>> 24);
				r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
				b += (add & 0xff) - (remove & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
