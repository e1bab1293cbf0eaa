package com.cybero.sns.android.anywhered.cropimage;

import android.graphics.Bitmap;

/**
 * Gives the crop screen a smaller copy of the picture to work on.
 */
interface ThumbnailProvider {

	/**
	 * A copy at most minSideLength on its short side (-1: any) and of at most maxNumOfPixels
	 * pixels, or null.
	 */
	Bitmap getThumbnail(int minSideLength, int maxNumOfPixels);
}
