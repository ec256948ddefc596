/*
 * Wraps Gson and org.json to parse JSON into Serializable objects or lists and to serialize
 * objects, returning null instead of throwing on empty or invalid input.
 */
package com.lanvelor.platform.hahaliverec.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtils {
	/*****************************************通用解析接口**************************************************/
	public static <T extends Serializable> T fromJson(String json,
			Class<T> classOfT) {
		T object = null;
		// Null or empty input skips parsing and yields null; parse failures are logged through
		// HgtvLog and also yield null.
		if (!TextUtils.isEmpty(json)) {
			try {
				object = new Gson().fromJson(json, classOfT);
			} catch (Exception e) {
				HgtvLog.error(e.toString());
			}
		}
		return object;
	}
	
	public static String toJson(Object object){
		return object == null ? null : new Gson().toJson(object);
	}
	
	public static <T extends Serializable> List<T> fromJsonList(
			String json, Class<T> classOfT) {
		List<T> list = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				// The list is created before parsing, so a malformed array yields an empty or
				// partial list rather than null. Each element is taken back as text and passed to
				// fromJson, so an element that fails to parse is added as null.
				list = new ArrayList<T>();
				JSONArray jsonArr = new JSONArray(json);
				int arrLht = jsonArr.length();
				for (int i = 0; i < arrLht; i ++) {
					String j = jsonArr.getString(i);
					list.add(fromJson(j, classOfT));
				}
			} catch (Exception e) {
				HgtvLog.error(e.toString());
			}
		}
		return list;
	}
	
	public static boolean isJsonArray(String json) {
		boolean isJsonArray = false;
		if (!TextUtils.isEmpty(json)) {
			try {
				new JSONArray(json);
				isJsonArray = true;
			} catch (JSONException e) {
				
			}
		}
		return isJsonArray;
	}
}
