// Stand-in for the Hyphenate (Easemob) SDK helper PathUtil: where chat files are kept (under the app's files
// folder once the client has a context, else under java.io.tmpdir).
package com.hyphenate.util;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
	private static final PathUtil sInstance = new PathUtil();

	public static PathUtil getInstance() {
		return sInstance;
	}

	public File getImagePath() {
		Context context = EMClient.getInstance().getContext();
		File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
		File dir = new File(base, "image");
		dir.mkdirs();
		return dir;
	}
}
