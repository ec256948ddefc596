/*
 * Mixed helpers: dp-to-pixel conversion, the installed version name, URL query building and
 * resource strings.
 */
package com.lanvelor.platform.hahaliverec.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DensityUtil {

	/**
	 * dp 转为像素
	 */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 当前应用的版本名
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// The empty name makes VersionParser.parse return null, which makes
			// UpgradeModule.checkUpgrade skip prompting.
			return "";
		}
	}

	/**
	 * 按加入顺序拼成 key1=value1&key2=value2, 值按 UTF-8 编码
	 */
	public static String buildQuery(OrderedBundle params) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				builder.append('&');
			}
			String value = params.getValueAt(i);
			try {
				// Null values become empty and spaces encode as plus, so {a:"x y", b:null} gives
				// a=x+y&b=. Keys are appended without encoding.
				value = URLEncoder.encode(value == null ? "" : value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			builder.append(params.keyAt(i)).append('=').append(value);
		}
		return builder.toString();
	}

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
