package com.easemob.chatchange.utils;

import com.hyphenate.util.PathUtil;

/**
 * Where chat images and their thumbnails are kept on this device.
 */
public class ImageUtils {

	/** The local file of a chat image, named after the last part of its remote path. */
	public static String getImagePath(String remoteUrl) {
		String imagePath = PathUtil.getInstance().getImagePath() + "/" + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		return imagePath;
	}

	/** The local thumbnail of a chat image: the image's file name with "th" before it. */
	public static String getThumbnailImagePath(String thumbRemoteUrl) {
		String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1);
		String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
		return path;
	}
}
