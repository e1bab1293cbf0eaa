/*
 * Resolves a picture key to a local file by trying, in order, the path derived from the key in its
 * own disk cache, a fetch through Downloader, and the same derived path under the chat/picture
 * cache directory, returning null if none yields an existing file.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;

import java.io.File;

public class PictureLocator {

    private DiskCache cacheDir;
    private Downloader downloader;
    private Context context;

    public PictureLocator(Context context, String baseurl, String cacheFolder, int cacheSize) {
        this.context = context;
        cacheDir = DiskCache.open(DiskCache.getDiskCacheDir(context, cacheFolder), cacheSize);
        Downloader.Config downconf = new Downloader.Config(baseurl);
        downloader = new Downloader(context, downconf);
    }

    public DiskCache getCacheDir() {
        return cacheDir;
    }

    /**
     * The key is turned into a string with String.valueOf, so a null key becomes the text null.
     */
    public File findPicture(Object key) {
        String url = String.valueOf(key);
        String filePath = DiskCache.buildFilePath(new File(cacheDir.getDirectoryPath()), url);
        File file = new File(filePath);
        if (file.exists()) {
            return file;
        }
        file = downloader.fetch(key);
        if (file != null && file.exists()) {
            return file;
        }
        filePath = DiskCache.buildFilePath(DiskCache.getDiskCacheDir(context, "chat/picture"), url);
        file = new File(filePath);
        return (file.exists() ? file : null);
    }
}
