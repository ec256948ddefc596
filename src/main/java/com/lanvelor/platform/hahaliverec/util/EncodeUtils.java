/*
 * Wraps a native RSA encryption routine from the myopenssl library and returns its output as a
 * UTF-8 String, or null.
 */
package com.lanvelor.platform.hahaliverec.util;

import android.util.Log;

public class EncodeUtils {
	private static final String TAG = "EncodeUtils";

	static {
		// A failed load is only logged, so a later call to encrypt fails inside its catch and
		// returns null.
		try {
			System.loadLibrary("myopenssl");
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "loadLibrary fail %s", e);
		}
	}
	private static native byte[] JniRSAEncrypt(byte[] buf, byte[] pub_key);

	public static String encrypt(byte[] public_key, byte[] pSource) {
		try {
			byte[] bytes = JniRSAEncrypt(pSource, public_key);
			if (bytes != null) {
				return new String(bytes, "utf-8");
			}
		}  catch (Throwable e) {
			Log.e(TAG, "encrypt error %s", e);
		}
		return null;
	}
}
