/*
 * Picks a cache directory, using "LazyList" on external storage when it is mounted and the app's
 * internal cache otherwise, and creates it if needed. It then names each URL's cache file by the
 * URL's hash code.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCacheDir {
	
    private File cacheDir;
    
    public FileCacheDir(Context context){
    	if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
            cacheDir=new File(android.os.Environment.getExternalStorageDirectory(),"LazyList");
    	} else{
    		cacheDir=context.getCacheDir();
    	}
        if(!cacheDir.exists()){
        	cacheDir.mkdirs();
        }
    }
    
    public File getCacheFile(String url) {
    	// The name is the decimal hashCode, which can be negative (for example "-1234"). Two URLs
    	// with equal hash codes map to the same file.
    	String filename=String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        return f;
        
    }
}
