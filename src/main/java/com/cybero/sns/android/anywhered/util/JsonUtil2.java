/*
 * Thin Gson wrappers that build a fresh default Gson on each call. fromJson prints the stack trace
 * and returns null if parsing throws; toJson2 serializes with default settings.
 */
package com.cybero.sns.android.anywhered.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil2 {

	public static <F> F fromJson(String json, Class<F> clasz) {
		 Gson gson = new GsonBuilder()
         .create();
         F result = null;
		try {
	        result = gson.fromJson(json, clasz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String toJson2(Object obj){
        Gson gson = new GsonBuilder()
        .create();
        return gson.toJson(obj); // 转换为json字符串
	}
}
