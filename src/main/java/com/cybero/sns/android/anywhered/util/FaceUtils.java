/*
 * Helpers around the emoticon map held by the Anywhered application, which maps emoticon text to
 * FaceEntry records. The map is loaded through EmotionLoader when it is absent or empty and then
 * stored back on the application. Lookups return the drawable resource name for a given text key.
 */
package com.cybero.sns.android.anywhered.util;

import android.app.Activity;
import android.text.TextUtils;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.model.FaceEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 表情帮助类
 */
public class FaceUtils {
	
	public static String getFaceResourceName(HashMap<String,FaceEntry> faceHashMap,String key) {
		// A null or empty key, or one not in the map, yields null; callers treat that as "not an
		// emoticon".
		if (!TextUtils.isEmpty(key) && faceHashMap.containsKey(key)) {
			return faceHashMap.get(key).getResourceName();
		}
		return null;
	}
	
	
	public static void initFaceMap(Activity activity) {
		Anywhered anywhered = (Anywhered) activity.getApplication();
		ensureFaceMap(anywhered);
	}
	
	public static void ensureFaceMap(Anywhered anywhered) {
		HashMap<String,FaceEntry> faceHashMap = anywhered.getFaceHashMap();
		// The map is reloaded only when it is null or empty, so a populated map is reused.
		if (faceHashMap == null || faceHashMap.size() <= 0) {
			faceHashMap = EmotionLoader.loadEmotionMap(anywhered);
		}
		anywhered.setFaceHashMap(faceHashMap);
	}
	
	public static HashMap<String,FaceEntry> getFaceMap(Anywhered anywhered) {
		ensureFaceMap(anywhered);
		return anywhered.getFaceHashMap();
	}
	
	public static ArrayList<ArrayList<FaceEntry>> getFaceGroups(Anywhered anywhered) {
		// Groups are loaded again on each call; they are not kept on the application the way the
		// map is.
		return EmotionLoader.loadEmotionGroups(anywhered);
	}

}
