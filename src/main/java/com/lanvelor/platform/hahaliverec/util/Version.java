/*
 * Three-part version number compared numerically field by field, major first, so 1.10.0 is newer
 * than 1.2.9; when all three fields match, neither isNewerThan nor isOlderThan is true and equals
 * is.
 */
package com.lanvelor.platform.hahaliverec.util;

/**
 * 标准版本号
 * <br>每个标识位可以很大
 * */
public final class Version {
	public int major = 0; //主版本
	public int minor = 0; //次级版本
	public int patch = 0; //修订版
	
	public boolean isNewerThan(Version version) {
		// A later field decides only when all earlier fields are equal: 2.0.0 is newer than 1.9.9
		// on major alone.
		if (
			major > version.major ||
			(major == version.major && minor > version.minor) ||
			(major == version.major && minor == version.minor && patch > version.patch) 
		) {
			return true;
		}
		return false;
	}
	
	public boolean isOlderThan(Version version) {
		if (
			major < version.major ||
			(major == version.major && minor < version.minor) ||
			(major == version.major && minor == version.minor && patch < version.patch) 
		) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		
		if(o != null && o instanceof Version) {
			Version v = (Version) o;
			if(major == v.major && minor == v.minor && patch == v.patch) {
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public String toString() {
		return String.format("%d.%d.%d", major, minor, patch);
	}
}
