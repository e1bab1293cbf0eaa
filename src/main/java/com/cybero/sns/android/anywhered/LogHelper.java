/*
 * Sends debug, error and warning messages to the Android log through Logger2's static methods. All
 * three use the same tag rules and log nothing while logEnabled is false.
 */
package com.cybero.sns.android.anywhered;

import android.graphics.Bitmap;
import android.util.Log;

public class LogHelper {

	public static final Bitmap.CompressFormat imageFormat = Bitmap.CompressFormat.JPEG;

	public static boolean debugEnabled = true;
	public static boolean logEnabled = true;
	
	public static class Logger2 {
		/**
		 * The tag comes from obj: a String is used as the tag itself, any other object gives its
		 * class name, and null falls back to "log". A null msg is logged as "msg=null".
		 */
		public static void debug(Object obj, String msg){
			if(logEnabled) {
				if(msg == null){
					msg = "msg=null";
				}
				String tag = "log";
				if(obj instanceof String){
					tag = (String)obj;
				}else if(obj != null){
					tag = obj.getClass().getName();
				}
				
				Log.d(tag, msg);
			}
		}
		
		public static void error(Object obj, String msg){
			if(logEnabled) {
				if(msg == null){
					msg = "msg=null";
				}
				String tag = "log";
				if(obj instanceof String){
					tag = (String)obj;
				}else if(obj != null){
					tag = obj.getClass().getName();
				}
				
				Log.e(tag, msg);
			}
		}
		
		public static void warn(Object obj, String msg){
			if(logEnabled) {
				if(msg == null){
					msg = "msg=null";
				}
				String tag = "log";
				if(obj instanceof String){
					tag = (String)obj;
				}else if(obj != null){
					tag = obj.getClass().getName();
				}
				
				Log.w(tag, msg);
			}
		}
	}
}
