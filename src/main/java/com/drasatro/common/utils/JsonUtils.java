/*
 * Reads typed values from a JSONObject, returning the default when the object is null or the key
 * is missing or JSON null.
 */
package com.drasatro.common.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * The strings "true" and "false" are accepted; other non-boolean values make getBoolean throw
	 * JSONException instead of returning def.
	 */
	public static boolean optBoolean(JSONObject jsonObj, String key, Boolean def) throws JSONException {
		if(jsonObj != null && !jsonObj.isNull(key) && Boolean.valueOf(jsonObj.getBoolean(key)) != null) {
			return jsonObj.getBoolean(key);
		} else {
			return def;
		}
	}
	
	/**
	 * Parses the value's text, so 42 and "42" both give 42, while "4.5" or "abc" fail parseLong
	 * and return def.
	 */
	public static Long optLong(JSONObject jsonObj, String key, Long def) throws JSONException {
		String tempValue;
		
		if(jsonObj != null && !jsonObj.isNull(key)) {
			tempValue = jsonObj.get(key).toString();
			
			try {
				def = Long.parseLong(tempValue);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return def;
	}
	
	/*
	 * 取不到值或值为空时，返回设置的默认值。
	 */
	public static String optString(JSONObject jsonObj, String key, String def) throws JSONException {
		// An empty string also counts as absent; non-string values are converted by getString, so
		// 5 returns "5".
		if(jsonObj != null && !jsonObj.isNull(key) ) {
			if(TextUtils.isEmpty(jsonObj.getString(key))) {
				return def;
			} else {
				return jsonObj.getString(key);
			}
		} else {
			return def;
		}
	}
}
