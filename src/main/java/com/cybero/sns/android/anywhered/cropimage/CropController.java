package com.cybero.sns.android.anywhered.cropimage;

/**
 * Settings of one crop.
 */
class CropController {

	/**
	 * The crop screen's own settings holder; it carries none yet.
	 */
	static class CropSettings {
	}
}
