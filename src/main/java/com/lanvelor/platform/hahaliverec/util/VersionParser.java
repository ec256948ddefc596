/*
 * Splits a version string on dots and fills a Version's fields in order.
 */
package com.lanvelor.platform.hahaliverec.util;

/**
 * 把 "1.2.0" / "1.2" 形式的版本号解析为 {@link Version}, 格式不对时返回 null
 */
public final class VersionParser {

	public static Version parse(String text) {
		if (text == null) {
			return null;
		}
		String[] parts = text.trim().split("\\.");
		Version version = new Version();
		try {
			if (parts.length > 0)
				version.major = Integer.parseInt(parts[0]);
			if (parts.length > 1)
				version.minor = Integer.parseInt(parts[1]);
			if (parts.length > 2)
				version.patch = Integer.parseInt(parts[2]);
		} catch (NumberFormatException e) {
			return null;
		}
		return version;
	}
}
